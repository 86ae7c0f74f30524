/*
 * Shows an alert that names a feature and offers to open the purchase screen. The caller passes
 * the feature's string resource id, which is formatted into the message. Every text piece, title
 * and buttons included, is wrapped in a span with the app's main font before the dialog is built.
 * The positive button starts the purchase activity that SystemData supplies, or shows a toast if
 * none is available, and the negative button only closes the dialog.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.span.TypefaceSpan2;
import app.common.util.FontLoader;

import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Fonts;
import com.altevia.tanachbible.SystemData;

/**
 * Tells the user about a feature and offers to open the shop.
 */
public final class FeatureInfoDialogFragment extends DialogFragment {
    /**
     * The purchase screen is resolved at tap time. A null class means no purchase activity is
     * available, and the user gets a short toast instead.
     */
    private void openPurchase(
            final DialogInterface ignored,
            final int which)
    {
        final Class<?> purchaseActivity =
                SystemData.getPurchaseActivityClass();

        if (purchaseActivity != null) {
            final Intent intent =
                    new Intent(getActivity(), purchaseActivity);
            startActivity(intent);
        }
        else {
            Toast.makeText(getActivity(), R.string.shopping_unavailable,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * whichFeature must be a string resource id, because onCreateDialog passes it to getString to
     * fill the message.
     */
    public static FeatureInfoDialogFragment newInstance(final int whichFeature) {
        final FeatureInfoDialogFragment fragment =
                new FeatureInfoDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("feature", whichFeature);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Put the appropriate text in the dialog, which should come from
     * the feature ID that was passed in.
     *
     * @return  the new dialog
     */
    @Override
    public @NonNull Dialog
    onCreateDialog(Bundle savedInstanceState) {
        // The feature argument is the string resource naming the feature.
        final int featureId =
                getArguments().getInt("feature");

        final Typeface mainFont = FontLoader.load(Fonts.MAIN);
        // A single span instance is applied across the whole length of each of the four strings
        // below.
        final TypefaceSpan2 font = new TypefaceSpan2(mainFont);

        final SpannableString dialogTitle =
                new SpannableString(getString(R.string.feature_info_title));
        final SpannableString infoText =
                new SpannableString(getString(R.string.feature_info_message,
                        getString(featureId)));
        final SpannableString okButtonText =
                new SpannableString(getString(R.string.feature_info_shop));
        final SpannableString cancelButtonText =
                new SpannableString(getString(R.string.feature_info_cancel));

        dialogTitle.setSpan(font, 0, dialogTitle.length(), 0);
        infoText.setSpan(font, 0, infoText.length(), 0);
        okButtonText.setSpan(font, 0, okButtonText.length(), 0);
        cancelButtonText.setSpan(font, 0, cancelButtonText.length(), 0);

        // The negative button's empty listener adds no action; the alert closes on either button
        // by default.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.feature_info_icon)
                .setTitle(dialogTitle)
                .setMessage(infoText)
                .setPositiveButton(okButtonText,
                        (di, which)->openPurchase(di, which))
                .setNegativeButton(cancelButtonText,
                        (di, which)->{ })
                .create();

        // Set the appropriate layout direction.
        dialog.setOnShowListener(di -> {
            // Direction follows whether the app UI is Hebrew, and it is set once the dialog is
            // shown, when the window decor view exists.
            final int layoutDirection =
                    AppPrefs.isHebrewUi() ?
                            View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
            final Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setLayoutDirection(layoutDirection);
            }
        });

        return dialog;
    }
}
