/*
 * Hosts a TanachTextView that shows a passage in one or more scripts and decides where in it to
 * land. The display mode is read from stored preferences on attach and filtered through purchased
 * features by applyEntitlements. That filtering happens on attach, on resume and whenever a text
 * brings its own mode. showVerse and showPassage build a TextLayout and a VerseLocus. A locus
 * restored from saved state wins; otherwise one is derived from an explicit location or from the
 * text's search source. The fragment also handles the view's callbacks: share or copy, note
 * dialogs, previous and next navigation through HistoryManager, and note database changes. On
 * pause it stores the last position and mode.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;


import com.altevia.tanachbible.AppPrefs;
import com.altevia.tanachbible.Feature;
import com.altevia.tanachbible.HistoryManager;
import com.altevia.tanachbible.PurchaseData;
import com.altevia.tanachbible.VerseRange;
import com.altevia.icjl.tanachbible.notes.NoteDatabase;
import com.altevia.icjl.tanachbible.model.SearchQuery;
import com.altevia.icjl.tanachbible.model.VerseRef;
import com.altevia.icjl.tanachtext.DisplayMode;
import com.altevia.icjl.tanachtext.TanachTextView;
import com.altevia.icjl.tanachtext.TextLayout;
import com.altevia.icjl.tanachtext.TextLocation;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.icjl.tanachtext.VerseLocus;

import app.bible.text.Script;

public final class TanachTextViewFragment extends Fragment
        implements TanachTextView.TextViewListener, NoteDatabase.ChangeListener,
        ShareRangeDialogFragment.ShareCopyListener {

    /**
     * Current display mode with unowned scripts removed. It is null until onAttach runs.
     */
    private DisplayMode displayStyle;

    /**
     * Inflated once and kept, so later onCreateView calls return the same view instance.
     */
    private TanachTextView textView;
    /**
     * Locus restored from saved state. The next showVerse consumes it and clears it, so it applies
     * only once.
     */
    private VerseLocus pendingLocus;
    private Refreshable readyListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (textView == null) {
            textView = (TanachTextView) inflater.inflate(R.layout.tanach_textview, container, false);
            textView.setTextViewListener(this);
        }

        // Reassigned on every view creation, so a creation without saved state clears any older
        // pending locus.
        pendingLocus = savedInstanceState == null ?
                null : (VerseLocus) savedInstanceState.getSerializable("locus");
        return textView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        readyListener = null;
        NoteDatabase.removeChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is stored only when the history has a valid current entry.
        if (HistoryManager.current() != null && HistoryManager.current().isValid()) {
            AppPrefs.saveLastText(textView.getSetPointBookmark());
        }
        if (displayStyle != null) {
            AppPrefs.setStoredTextMode(displayStyle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filtering again on resume drops any script whose feature is no longer owned.
        displayStyle = applyEntitlements(displayStyle);
        textView.setDisplayStyle(displayStyle);
    }

    public DisplayMode getDisplayStyle() {
        return this.displayStyle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (HistoryManager.current() != null && HistoryManager.current().isValid()) {
            VerseLocus setPoint = textView.getSetPoint();
            if (setPoint != null) {
                outState.putSerializable("locus", setPoint);
            }
        }
    }

    public void showVerse(ViewSpec text) {
        applyStyle(text);

        TextLayout layout = new TextLayout(text, getContext());
        // A pending locus takes precedence over the one derived from the search source, so a
        // restored position survives recreation.
        VerseLocus spec = pendingLocus;
        pendingLocus = null;
        if (spec == null) {
            spec = buildSearchSpec(text, layout);
        }

        textView.setText(layout, displayStyle, spec);
    }

    public void showPassage(ViewSpec text, TextLocation location) {
        applyStyle(text);

        TextLayout layout = new TextLayout(text, getActivity());
        VerseLocus spec;
        if (location == null) {
            spec = buildSearchSpec(text, layout);
        } else {
            // With an explicit location, the locus points at the body line counted for that book,
            // chapter and verse, with the Tanach column marked.
            spec = new VerseLocus();
            spec.kind = VerseLocus.LocusKind.BODY;
            spec.hasTanach = true;
            spec.verse = layout.countLines(
                    location.book, location.chapter, location.verse);
        }

        textView.setText(layout, displayStyle, spec);
    }

    /**
     * Returns null when the text has no source. It also returns null, and logs a warning, when the
     * text has a source but no search options. Otherwise the locus points at the source's line and
     * at a character offset in the column that matches the query language.
     */
    private static VerseLocus buildSearchSpec(ViewSpec text, TextLayout layout) {
        if (text.source == null) {
            return null;

        } else if (text.options == null) {
            Log.w("TanachTextViewFragment", "index.searchSpec was null!");
            return null;
        }

        SearchQuery query = text.options;
        VerseRef source = text.source;
        VerseLocus spec = new VerseLocus();
        spec.kind = VerseLocus.LocusKind.BODY;
        spec.verse = layout.countLines(source.book, source.chapter, source.segment);

        CharSequence plain = layout.getText(query.language,
                source.book, source.chapter, source.segment);

        // Each language sets its own flag and offset field. The offset comes from
        // offsetAfterLetters over that segment's plain text in the query language. The Rashi and
        // English Rashi cases also call resolveCharOffsets on the layout.
        switch (query.language) {
        case HEBREW:
            spec.hasTanach = true;
            spec.tanachVerse = query.offsetAfterLetters(plain, source.verse);
            break;

        case ENGLISH:
            spec.hasEnglish = true;
            spec.englishVerse = query.offsetAfterLetters(plain, source.verse);
            break;

        case RASHI:
            spec.hasRashi = true;
            spec.rashiVerse = query.offsetAfterLetters(plain, source.verse);
            layout.resolveCharOffsets(spec);
            break;

        case ERASHI:
            spec.hasErashi = true;
            spec.erashiVerse = query.offsetAfterLetters(plain, source.verse);
            layout.resolveCharOffsets(spec);
            break;
        }

        return spec;
    }

    /**
     * Updates the field and the spec of any text already shown, so the displayed text's spec
     * matches the new mode. This style is not filtered through applyEntitlements.
     */
    public void setDisplayStyle(DisplayMode style) {
        displayStyle = style;
        if (textView.getText() != null) {
            textView.getText().spec.displayMode = style;
        }
        textView.setDisplayStyle(style);
    }

    /**
     * A text without a mode inherits the current one. A text with a mode replaces the current one
     * after filtering, so showing a text can change the fragment-wide style.
     */
    private void applyStyle(ViewSpec text) {
        if (text.displayMode == null) {
            text.displayMode = displayStyle;
        } else {
            displayStyle = applyEntitlements(text.displayMode);
        }
    }

    /**
     * Each feature that is not owned strips its script. For example, a mode showing English and
     * Rashi, where only the Rashi feature is owned, loses English and keeps Rashi.
     */
    private static DisplayMode applyEntitlements(DisplayMode mode) {
        if (!PurchaseData.hasFeature(Feature.ENGLISH_TANACH)) {
            mode = mode.remove(Script.ENGLISH);
        }
        if (!PurchaseData.hasFeature(Feature.RASHI)) {
            mode = mode.remove(Script.RASHI);
        }
        if (!PurchaseData.hasFeature(Feature.ENGLISH_RASHI)) {
            mode = mode.remove(Script.ERASHI);
        }
        return mode;
    }

    @Override
    public void onLocationAction(TextLocation location, boolean bookmarkAdded) {
        ShareRangeDialogFragment.newInstance(
                location, textView.getText().spec, bookmarkAdded).show(getChildFragmentManager(), "shareOrCopy");
    }

    @Override
    public void onShare(VerseRange range) {
        // With a heading, the text goes to a system share chooser as plain text. Without one, it
        // is copied to the clipboard, labelled with the sections string.
        String text = range.render(getActivity(), textView.getText(), AppPrefs.getAppLanguage());
        if (range.includeHeading) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.setType("text/plain");
            startActivity(Intent.createChooser(share, null));
        } else {
            ClipboardManager clipboard = (ClipboardManager)
                    getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.sections), text);
            clipboard.setPrimaryClip(clip);
        }
    }

    @Override
    public void onLeftMarkerClicked() {
        // The neighbouring text is added to history before it is shown. Nothing happens when there
        // is no neighbour in that direction.
        ViewSpec previous = HistoryManager.current().getText().getPrevious();
        if (previous != null) {
            refreshLocus(previous);
        }
    }

    @Override
    public void onRightMarkerClicked() {
        ViewSpec next = HistoryManager.current().getText().getNext();
        if (next != null) {
            refreshLocus(next);
        }
    }

    @Override
    public void onNoteAction(TextLocation location) {
        BookmarkDialogFragment.newInstance(location, -1L).show(getChildFragmentManager(), "editNotes");
    }

    @Override
    public void onNotesChanged() {
        // Redraws so note markers reflect the database change. The null check covers changes that
        // arrive before the view exists.
        if (textView != null) {
            textView.invalidate();
        }
    }

    private void refreshLocus(ViewSpec next) {
        HistoryManager.add(next);
        showVerse(next);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement Refreshable. A failed cast is rethrown with a message stating
        // the requirement.
        try {
            readyListener = (Refreshable) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentReadyListener");
        }

        displayStyle = applyEntitlements(AppPrefs.getStoredTextMode());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is asked to refresh once the activity exists. Note change tracking starts here
        // and stops in onDetach.
        readyListener.refresh();

        NoteDatabase.addChangeListener(this);
    }
}
