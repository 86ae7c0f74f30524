/*
 * Builds the search dialog: a query box, a language spinner and a scope spinner whose choices
 * depend on the ViewSpec being viewed. onCreate reads the ViewSpec argument and maps each Script
 * to its position in the language-code array. onCreateDialog then inflates the layout, normalises
 * typed blanks and fills both spinners. On submit, submitQuery cleans the text for the chosen
 * script, saves it to preferences and passes a SearchQuery to the host. The scope spinner's
 * position is the scopeKind that SearchTaskFragment later turns into index ranges.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.bible.text.BibleData;
import app.bible.text.Script;
import app.common.util.FontLoader;

import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Feature;
import com.altevia.tanachbible.Fonts;
import com.altevia.tanachbible.HelpTopicsActivity;
import com.altevia.tanachbible.PrefsActivity;
import com.altevia.tanachbible.PurchaseData;
import com.altevia.icjl.tanachbible.model.SearchQuery;
import com.altevia.icjl.tanachtext.ViewSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

public class SearchSpecFragment extends DialogFragment {
    /**
     * Filled in onCreate from search_language_codes; getLanguageOptions uses the same positions to
     * pick display names from search_language_options, so the two arrays must stay aligned.
     */
    private final EnumMap<Script, Integer> languageIndexes = new EnumMap<>(Script.class);
    private OnSearchSpecListener listener;
    private Spinner scopeSpinner;
    private Spinner languageSpinner;
    SearchView searchView;
    String[] languageCodes;
    /**
     * Scripts in spinner order, rebuilt by each getLanguageOptions call; submitQuery maps the
     * selected spinner position back to a Script through this list.
     */
    private List<Script> offeredLanguages;
    private ViewAnimator mainViewAnimator;
    /**
     * Null when the fragment was created without arguments, which makes the scope list fall back
     * to search_all_options.
     */
    private ViewSpec viewSpec;

    /**
     * Spinner adapter that gives both the collapsed item and every drop-down row the main font;
     * the TextView casts hold because the platform simple_spinner layouts are single TextViews.
     */
    private static class FontArrayAdapter extends ArrayAdapter<String> {
        FontArrayAdapter(Context context, List<String> options) {
            super(context, android.R.layout.simple_spinner_item, options);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            TextView v = (TextView) super.getDropDownView(position, view, parent);
            v.setTypeface(FontLoader.load(Fonts.MAIN));
            return v;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextView v = (TextView) super.getView(position, view, parent);
            v.setTypeface(FontLoader.load(Fonts.MAIN));
            return v;
        }
    }

    public interface OnSearchSpecListener {
        void onSearchSpecSelected(SearchQuery query);
    }

    public SearchSpecFragment()
    {
        super();
    }

    /**
     * Picks the scope array for the current view type; each entry's position is the scopeKind that
     * SearchTaskFragment's range helpers switch on.
     */
    private List<String> getScopeOptions() {
        String[] options;
        Resources res = getResources();
        BibleData bibleData = BibleData.getInstance();

        if (viewSpec != null) {
            switch (viewSpec.book) {
                case HAFTARAH:
                case SPECIAL_HAFTARAH: {
                    // A haftarah view whose target resolves to a number (0 or more) gets the
                    // single-haftarah choices; a negative number gets the plural list.
                    options = res.getStringArray(viewSpec.book.getNumber(viewSpec.targets) >= 0
                            ? R.array.search_haftarah_options
                            : R.array.search_haftarot_options);
                    break;
                }
                case ALIYAH: {
                    options = res.getStringArray(R.array.search_aliyot_options);
                    break;
                }
                case SPECIAL_ALIYAH: {
                    options = res.getStringArray(R.array.search_special_aliyot_options);
                    break;
                }
                case MEGILLAH_CHAPTER:
                case CHAPTER: {
                    options = res.getStringArray(R.array.search_chapter_options);
                    // Entry 2 becomes the localized name of the book that contains the viewed
                    // chapter; scopeKind 2 in chapterRanges searches that same book.
                    options[2] = bibleData.books[bibleData.bookOfChapter(viewSpec.targets[0])].localize(AppPrefs.getBookNameFormat());
                    break;
                }
                default: {
                    Log.e("SearchSpecActivity", "Could not find search scopes for view type " + viewSpec.book.name());
                    options = res.getStringArray(R.array.search_all_options);
                }
            }
        } else
            options = res.getStringArray(R.array.search_all_options);
        return Arrays.asList(options);
    }

    private List<String> getLanguageOptions() {
        // Assigning offeredLanguages here is a side effect that submitQuery relies on; Hebrew
        // always sits at position 0.
        List<Script> opts = offeredLanguages = new ArrayList<>();
        // Hebrew is always offered; the others depend on the available features.
        opts.add(Script.HEBREW);
        if (PurchaseData.hasFeature(Feature.ENGLISH_TANACH))
            opts.add(Script.ENGLISH);
        if (PurchaseData.hasFeature(Feature.RASHI))
            opts.add(Script.RASHI);
        if (PurchaseData.hasFeature(Feature.ENGLISH_RASHI))
            opts.add(Script.ERASHI);
        String[] list = getResources().getStringArray(R.array.search_language_options);
        int len = opts.size();
        List<String> displayOptions = new ArrayList<>(len);
        for (int i = 0; i < len; i++)
            displayOptions.add(list[languageIndexes.get(opts.get(i))]);
        return displayOptions;
    }

    private void onPrefsClick(View v) {
        Intent intent = new Intent(getContext(), PrefsActivity.class);
        // With CLEAR_TOP, an existing PrefsActivity in the task is reused and the activities above
        // it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void onHelpClick(View v) {
        startActivity(new Intent(getContext(), HelpTopicsActivity.class));
    }

    /**
     * The ViewSpec is stored as a Serializable under "index", the key onCreate reads; a null
     * viewInfo leaves the fragment without arguments.
     */
    public static SearchSpecFragment newInstance(ViewSpec viewInfo) {
        SearchSpecFragment fragment = new SearchSpecFragment();
        if (viewInfo != null) {
            Bundle args = new Bundle();
            args.putSerializable("index", viewInfo);
            fragment.setArguments(args);
        }

        return fragment;
    }

    private void populateSpinners() {
        Context ctx = getContext();

        List<String> options = getLanguageOptions();
        languageSpinner.setAdapter(new FontArrayAdapter(ctx, options));
        int prefLang = AppPrefs.getSearchLanguage();
        // A saved index that is out of range falls back to 0 (Hebrew); for example, a saved 3 with
        // only Hebrew and English offered selects 0.
        languageSpinner.setSelection(prefLang < 0 || prefLang >= options.size() ? 0 : prefLang);

        options = getScopeOptions();
        // With a single scope choice the animator shows child 1 instead of the spinner, and no
        // adapter is set on scopeSpinner.
        if (options.size() == 1) {
            mainViewAnimator.setDisplayedChild(1);

        } else {
            mainViewAnimator.setDisplayedChild(0);
            scopeSpinner.setAdapter(new FontArrayAdapter(ctx, options));
            int scopeIndex = AppPrefs.getSearchScope(viewSpec == null ? null : viewSpec.book);
            // A negative saved scope selects the last option; with four options, for example,
            // index 3 is chosen.
            scopeSpinner.setSelection(scopeIndex < 0 ? options.size() - 1 : scopeIndex);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Typeface hebrewFont = FontLoader.load(Fonts.MAIN);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Inflated with the builder's context so the dialog theme applies; the null parent is fine
        // because the AlertDialog supplies the container.
        View dialogContainer = LayoutInflater.from(builder.getContext()).inflate(R.layout.search_dialog, null);
        builder.setTitle(R.string.title_search)
                .setView(dialogContainer);
        ((TextView) dialogContainer.findViewById(R.id.label_find_what)).setTypeface(hebrewFont);
        mainViewAnimator = dialogContainer.findViewById(R.id.search_scope_animator);
        scopeSpinner = dialogContainer.findViewById(R.id.search_scope);
        languageSpinner = dialogContainer.findViewById(R.id.search_language);
        searchView = dialogContainer.findViewById(R.id.search_view);
        // Collapses every run of spaces and underscores into a single underscore; for example, "a
        // _b" becomes "a_b" because the space is converted and the following underscore is
        // dropped.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                StringBuilder sb = new StringBuilder();
                boolean lastBlank = false;
                boolean changed = false;
                for (int i = 0, len = query.length(); i < len; ++i) {
                    char c = query.charAt(i);
                    if (c == ' ' || c == '_') {
                        if (!lastBlank) {
                            if (c == ' ')
                                changed = true;
                            lastBlank = true;
                            sb.append('_');
                        } else
                            changed = true;
                    } else {
                        sb.append(c);
                        lastBlank = false;
                    }
                }
                // The query is rewritten only when it changed; the pass triggered by setQuery
                // finds no spaces or repeats, so it stops there.
                if (changed)
                    searchView.setQuery(sb, false);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                submitQuery(query);
                // True marks the submit as handled.
                return true;
            }
        });
        // The platform's inner search text field is found by resource name; if it is missing, the
        // failure is caught and logged and the dialog keeps the default font.
        try {
            int searchTextId = searchView.getContext()
                    .getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            EditText textView = searchView.findViewById(searchTextId);
            textView.setTypeface(hebrewFont);
        } catch(Exception ex) {
            Log.w("SearchSpecFragment", "Could not set typeface for search box", ex);
        }
        searchView.setQuery(AppPrefs.getSearchQuery(), false);
        // Relies on onCreate having already set viewSpec and languageIndexes, which the fragment
        // lifecycle ensures before onCreateDialog.
        populateSpinners();
        dialogContainer.findViewById(R.id.search_preferences)
                .setOnClickListener(v -> onPrefsClick(v));
        dialogContainer.findViewById(R.id.search_help)
                .setOnClickListener(v -> onHelpClick(v));
        return builder.create();
    }

    /**
     * cleanText returns null when the text has characters the script can't search; a toast naming
     * the language is shown and the dialog stays open. Otherwise the search is saved and handed to
     * the host, and the dialog closes.
     */
    void submitQuery(String query) {
        int lang = languageSpinner.getSelectedItemPosition();
        int range = scopeSpinner.getSelectedItemPosition();
        Script script = offeredLanguages.get(lang);

        query = script.cleanText(query);
        if (query == null) {
            String errorMessage = getString(R.string.search_invalid_characters, languageSpinner.getSelectedItem());
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();

        } else {
            // Lower-casing with Locale.ENGLISH avoids locale-specific case rules; the cleaned,
            // un-lowered text is kept too.
            SearchQuery request = new SearchQuery(query.toLowerCase(Locale.ENGLISH), query, viewSpec, script, range);
            // The language is saved by spinner position, the same value populateSpinners later
            // restores.
            AppPrefs.saveSearch(query, range, lang, viewSpec == null ? null : viewSpec.book);
            listener.onSearchSpecSelected(request);
            dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time instead of on the first submit when the host cannot receive
        // results.
        if (!(context instanceof OnSearchSpecListener))
            throw new RuntimeException("Context must implement OnSearchSpecListener");

        listener = (OnSearchSpecListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            viewSpec = (ViewSpec) args.getSerializable("index");

        languageCodes = getResources().getStringArray(R.array.search_language_codes);
        for (int i = 0; i < languageCodes.length; ++i)
            languageIndexes.put(Script.valueOf(languageCodes[i]), i);
    }
}
