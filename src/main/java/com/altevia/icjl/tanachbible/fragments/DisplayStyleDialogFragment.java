/*
 * Shows a two-tab picker of display styles, one tab for plain text styles and one for Rashi
 * styles, where each list holds only the modes that the purchased features allow. onAttach
 * requires the hosting context to be the listener, and onCreateDialog then builds both lists and
 * sizes the grid of style slots to the longer list. updateStyleViews fills the slots for whichever
 * tab is active, and a tap on a slot dismisses the dialog and reports the chosen mode. The chosen
 * tab survives recreation through the saved state bundle, and dismissing the shop banner is
 * remembered in shared preferences.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;


import com.google.android.material.tabs.TabLayout;
import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Feature;
import com.altevia.tanachbible.Language;
import com.altevia.tanachbible.PurchaseData;
import com.altevia.icjl.tanachtext.DisplayMode;

import java.util.ArrayList;
import java.util.List;

public class DisplayStyleDialogFragment extends DialogFragment
        implements View.OnClickListener
{
    /**
     * Icon drawables indexed by DisplayMode ordinal; a mode given no entry keeps 0, which
     * setCompoundDrawablesWithIntrinsicBounds treats as no icon.
     */
    private static final int[] styleIconResIds =
            new int[DisplayMode.values().length];

    static {
        // Establish the mapping of styles to icon image IDs.
        styleIconResIds[DisplayMode.HEBREW_ONLY.ordinal()] =
                R.drawable.style_hebrew_only;
        styleIconResIds[DisplayMode.HEBREW_ONLY_BY_VERSE.ordinal()] =
                R.drawable.style_hebrew_only_by_verse;
        styleIconResIds[DisplayMode.HEBREW_ENGLISH_ERASHI.ordinal()] =
                R.drawable.style_hebrew_english_erashi;
        styleIconResIds[DisplayMode.HEBREW_ENGLISH_RASHI.ordinal()] =
                R.drawable.style_hebrew_english_rashi;
        styleIconResIds[DisplayMode.HEBREW_ENGLISH_RASHI_ERASHI.ordinal()] =
                R.drawable.style_hebrew_english_rashi_erashi;
        styleIconResIds[DisplayMode.HEBREW_RASHI_ERASHI.ordinal()] =
                R.drawable.style_hebrew_rashi_erashi;
        styleIconResIds[DisplayMode.ENGLISH.ordinal()] =
                R.drawable.style_english;
        styleIconResIds[DisplayMode.ENGLISH_ONLY.ordinal()] =
                R.drawable.style_english_only;
        styleIconResIds[DisplayMode.ENGLISH_ONLY_BY_VERSE.ordinal()] =
                R.drawable.style_english_only_by_verse;
        styleIconResIds[DisplayMode.ERASHI.ordinal()] =
                R.drawable.style_erashi;
        styleIconResIds[DisplayMode.RASHI.ordinal()] =
                R.drawable.style_rashi;
    }

    private OnDisplayStyleDialogListener listener = null;

    private List<DisplayMode> textStyles;
    private List<DisplayMode> rashiStyles;
    private int styleCount;

    /**
     * True while the Rashi tab (tab position 1) is showing; it is saved in onSaveInstanceState and
     * restored in onCreateDialog.
     */
    private boolean rashiCategory;
    /**
     * Slot views sized to styleCount, so they are shared by both tabs; updateStyleViews re-tags
     * and re-labels them on every tab switch.
     */
    private TextView[] styleViews;

    /**
     * The current mode is stored by enum name and turned back with valueOf in updateStyleViews to
     * mark the selected slot.
     */
    public static DisplayStyleDialogFragment newInstance(DisplayMode current) {
        final DisplayStyleDialogFragment fragment =
                new DisplayStyleDialogFragment();

        final Bundle args = new Bundle();
        args.putString("current", current.name());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds one tab's list from owned features. Rashi tab: all of RASHI, ENGLISH_RASHI and
     * ENGLISH_TANACH gives 6 modes, RASHI with ENGLISH_RASHI gives 3, RASHI with ENGLISH_TANACH
     * gives 2, RASHI alone gives 1, and with no RASHI it gives 0 to 2. Text tab: 2 modes, or 5
     * with ENGLISH_TANACH. The capacity of 6 is the longest list possible.
     */
    private static List<DisplayMode> buildStyleList(boolean rashiCategory) {
        final List<DisplayMode> list = new ArrayList<>(6);

        if (rashiCategory) { // build Rashi category list

            if (!PurchaseData.hasFeature(Feature.RASHI)) {
                // No Hebrew Rashi.
                if (PurchaseData.hasFeature(Feature.ENGLISH_RASHI)) {
                    list.add(DisplayMode.ERASHI);
                    if (PurchaseData.hasFeature(Feature.ENGLISH_TANACH)) {
                        list.add(DisplayMode.HEBREW_ENGLISH_ERASHI);
                    }
                }
            }
            else { // including hebrew rashi
                list.add(DisplayMode.RASHI);
                if (PurchaseData.hasFeature(Feature.ENGLISH_RASHI)) {
                    list.add(DisplayMode.ERASHI);
                    list.add(DisplayMode.HEBREW_RASHI_ERASHI);

                    if (PurchaseData.hasFeature(Feature.ENGLISH_TANACH)) {
                        list.add(DisplayMode.HEBREW_ENGLISH_RASHI);
                        list.add(DisplayMode.HEBREW_ENGLISH_ERASHI);
                        list.add(DisplayMode.HEBREW_ENGLISH_RASHI_ERASHI);
                    }
                }
                else { // only hebrew rashi
                    if (PurchaseData.hasFeature(Feature.ENGLISH_TANACH)) {
                        list.add(DisplayMode.HEBREW_ENGLISH_RASHI);
                    }
                }
            }
        }
        else { // text category list
            list.add(DisplayMode.HEBREW_ONLY);
            list.add(DisplayMode.HEBREW_ONLY_BY_VERSE);
            if (PurchaseData.hasFeature(Feature.ENGLISH_TANACH)) {
                list.add(DisplayMode.ENGLISH_ONLY);
                list.add(DisplayMode.ENGLISH_ONLY_BY_VERSE);
                list.add(DisplayMode.ENGLISH);
            }
        }

        return list;
    }

    /**
     * Establish the listener for when one of the styles in the list is
     * tapped.
     *
     * @param context the context from which the dialog is instantiated
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener must be the host itself; any other host fails here at once rather than when
        // a style is tapped.
        if (context instanceof OnDisplayStyleDialogListener) {
            listener = (OnDisplayStyleDialogListener)context;
        }
        else {
            throw new RuntimeException("Activity must implement" +
                    " OnDisplayStyleDialogListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    /**
     * Record the currently selected tab.
     *
     * @param outState the state bundle which can be stored later
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("category", rashiCategory);
    }

    /**
     * Prepares the popup.
     *
     * @param savedState state bundle from previous sessions
     *
     * @return a new dialog, properly initialized for our use
     */
    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedState) {
        final Dialog dialog = super.onCreateDialog(savedState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // the content comes from our xml file
        dialog.setContentView(R.layout.display_style_dialog);

        // Defaults to the text tab when there is no saved state.
        rashiCategory =
                (savedState != null) && savedState.getBoolean("category");

        textStyles = buildStyleList(false);
        rashiStyles = buildStyleList(true);
        // From the list sizes in buildStyleList the result can only be 2, 3, 5 or 6; for example,
        // no English text but both Rashi features gives max(2, 3) = 3. The switch in setupViews
        // has a case for each of these.
        styleCount =
                Math.max(textStyles.size(), rashiStyles.size());

        // setupViews must run before updateStyleViews, because it creates the styleViews array
        // that the update fills.
        setupViews(dialog);
        updateStyleViews();

        dialog.setOnShowListener(di -> {
            Language language = AppPrefs.getAppLanguage();

            final Window window = dialog.getWindow();
            if (window != null) {
                // The direction is applied once the dialog is shown, when its window decor view
                // exists, following the app language instead of the device locale.
                final int direction = language.rightToLeft ? View.LAYOUT_DIRECTION_RTL
                        : View.LAYOUT_DIRECTION_LTR;
                window.getDecorView().setLayoutDirection(direction);
            }
        });

        return dialog;
    }

    private void setupViews(Dialog dialog) {
        final TabLayout tabs =
                (TabLayout)dialog.findViewById(R.id.category_tabs);
        // With no Rashi mode owned, the tab row is hidden and only the text list can ever be
        // shown.
        if (rashiStyles.isEmpty()) {
            tabs.setVisibility(View.GONE);
        }
        else {
            // Select the current type.
            final TabLayout.Tab selectedTab =
                    tabs.getTabAt(rashiCategory ? 1 : 0);
            if (selectedTab != null) {
                selectedTab.select();
            }

            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 1 is the Rashi tab, matching the index chosen when the tab is first
                    // selected.
                    rashiCategory = (tab.getPosition() == 1);
                    updateStyleViews();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Don't need to do anything here.
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Don't need to do anything here.
                }
            });
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Set up touch listening for choosing styles.
        styleViews = new TextView[styleCount];
        styleViews[0] = (TextView)dialog.findViewById(R.id.style_slot_1);
        styleViews[1] = (TextView)dialog.findViewById(R.id.style_slot_2);
        // Takes only as many slot views as styleCount and hides the layout parts that go unused.
        // Slots 1 and 2 are always taken, since every text list has at least two modes.
        switch (styleCount) {
            case 2 :
                dialog.findViewById(R.id.style_column_2).setVisibility(View.GONE);
                dialog.findViewById(R.id.style_column_3).setVisibility(View.GONE);
                break;
            case 3 : // no English text
                styleViews[2] = (TextView)dialog.findViewById(R.id.style_slot_3);
                dialog.findViewById(R.id.style_column_3).setVisibility(View.GONE);
                dialog.findViewById(R.id.style_slot_4).setVisibility(View.GONE);
                break;
            case 5 : // they have English, but not all Rashi features.
                styleViews[2] = (TextView)dialog.findViewById(R.id.style_slot_3);
                styleViews[3] = (TextView)dialog.findViewById(R.id.style_slot_4);
                styleViews[4] = (TextView)dialog.findViewById(R.id.style_slot_5);
                dialog.findViewById(R.id.style_slot_6).setVisibility(View.GONE);
                break;
            case 6 : // all three columns exist, fill them
                styleViews[2] = (TextView)dialog.findViewById(R.id.style_slot_3);
                styleViews[3] = (TextView)dialog.findViewById(R.id.style_slot_4);
                styleViews[4] = (TextView)dialog.findViewById(R.id.style_slot_5);
                styleViews[5] = (TextView)dialog.findViewById(R.id.style_slot_6);
                break;
        }

        // The shop region is hidden once dismissed or when everything is owned.
        boolean shopHidden =
                prefs.getBoolean("viewShop", false) || PurchaseData.hasAllFeatures();

        if (shopHidden) {
            dialog.findViewById(R.id.shop_region).setVisibility(View.GONE);
        }
        else {
            // Listen for taps the close button and shop text
            dialog.findViewById(R.id.shop_close).setOnClickListener(this);
            dialog.findViewById(R.id.shop_link).setOnClickListener(this);
        }

        // Listen for style taps
        for (TextView styleView : styleViews)
        {
            // All style slots share this fragment's onClick, which tells them apart from the shop
            // controls by view id.
            styleView.setOnClickListener(this);
        }
    }

    private void updateStyleViews() {
        final DisplayMode current =
                DisplayMode.valueOf(getArguments().getString("current"));

        final List<DisplayMode> styles =
                rashiCategory ? rashiStyles : textStyles;

        // Only the first count slots get a mode; each one gets the mode as its tag, which onClick
        // reads back, along with its icon, and its name taken from the style_names array by
        // ordinal. That array therefore has to follow the enum order.
        final int count = styles.size();
        for (int i = 0; i < count; i++) {
            final DisplayMode style = styles.get(i);
            final TextView view = styleViews[i];
            view.setVisibility(View.VISIBLE);
            view.setTag(style);
            view.setSelected(style == current);
            view.setCompoundDrawablesWithIntrinsicBounds(0, styleIconResIds[style.ordinal()], 0, 0);
            view.setText(getResources().getStringArray(R.array.style_names)[style.ordinal()]);
        }

        // Leftover slots become INVISIBLE, which keeps their space so the grid does not shift when
        // the tab changes.
        for (int i = count; i < styleViews.length; i++) {
            styleViews[i].setVisibility(View.INVISIBLE);
        }

        // With an odd count, collapse the slot right after the last style.
        if ((count < styleViews.length) && ((count & 1) == 1)) {
            styleViews[count].setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps on the shop controls and on the style icons.
     *
     * @param view the view that was clicked on
     */
    @Override
    public void onClick(View view) {
        int actionId = view.getId();
        // Closing the banner only hides it and saves the flag; the dialog stays open.
        if (actionId == R.id.shop_close) {
            final Dialog dialog = getDialog();
            dialog.findViewById(R.id.shop_region).setVisibility(View.GONE);

            final SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .edit();
            editor.putBoolean("viewShop", true);
            editor.apply();
        }
        else {
            // Shop and style taps dismiss first and then notify the host; a style tap sends the
            // mode stored in the slot's tag by updateStyleViews.
            dismiss();
            if (actionId == R.id.shop_link) {
                listener.onShopRequested();
            }
            else {
                final DisplayMode newStyle = (DisplayMode)view.getTag();
                listener.onStyleSelected(newStyle);
            }
        }
    }

    /**
     * Implemented by the host activity, which onAttach checks.
     */
    public interface OnDisplayStyleDialogListener {
        void onStyleSelected(DisplayMode newStyle);
        void onShopRequested();
    }
}
