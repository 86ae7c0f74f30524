/*
 * Searches for a Hebrew word from the launcher and checks that result row 4 is headed Genesis 1:4.
 * It then opens that row through openHit and checks the text view: the title is Genesis 1, the
 * source segment is 4, and the fourth Hebrew line of the first row holds two highlight spans.
 * openHit also asserts that the row click starts exactly one activity.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.view.ViewGroup;

import app.bible.text.Script;
import app.span.HighlightSpan;
import com.altevia.icjl.tanachtext.TanachTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping a search result opens its chapter at the verse, with the hits marked. */
@RunWith(RobolectricTestRunner.class)
public class OpenHitTest {

    @Test
    public void openHit() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        ViewSearchResultsActivity results = SearchTest.search(toc, "אלהים", -1, -1).get();
        // Row 0 of the results is the summary line, and only the first line of row 4's text, its
        // location heading, is compared.
        assertEquals("Genesis 1:4", SearchTest.text(results.findViewById(R.id.results_container), 4).split("\n")[0]);
        TanachTextView view = openHit(results, 4);
        assertEquals("Genesis 1", view.getText().spec.getTitle(view.getContext(), Language.ENGLISH));
        assertEquals(4, view.getText().spec.source.segment);
        // Index 3 is the fourth Hebrew line of the first row view, where the verse's two hits are
        // expected.
        Spanned line = view.getText().getRowViews().get(0).getLines(Script.HEBREW).get(3);
        assertEquals(2, line.getSpans(0, line.length(), HighlightSpan.class).length);
    }

    /** Taps the result row and follows into the text view it opens (once). */
    static TanachTextView openHit(ViewSearchResultsActivity results, int row) throws Exception {
        ((ViewGroup) results.findViewById(R.id.results_container)).getChildAt(row).performClick();
        // peekNextStartedActivity leaves the intent queued so follow can use it. The null check
        // afterwards shows that no second activity was started.
        assertEquals(ViewTextActivity.class.getName(),
                shadowOf(results).peekNextStartedActivity().getComponent().getClassName());
        TanachTextView view = TextSteps.textView(TextSteps.follow(results).get());
        assertNull(shadowOf(results).getNextStartedActivity());
        return view;
    }
}
