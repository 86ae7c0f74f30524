/*
 * Walks the contents tree by clicking shown labels, Prophets then Jeremiah then chapter 2, running
 * the main looper after each click. It then checks that the text activity was started and that the
 * current history entry holds the matching chapter spec. The find helper is also used by other
 * tests to click labels.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse the Tanach by section, book and chapter, and open a chapter in the text view. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTocTest {

    @Test
    public void opensChapter() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        View root = toc.findViewById(R.id.toc_content);
        find(root, "Prophets").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(root, "Jeremiah").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(root, "2").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(toc).getNextStartedActivity();
        assertEquals(ViewTextActivity.class.getName(), next.getComponent().getClassName());
        // The history entry is set before the text activity runs, so it can be checked here even
        // though the started activity never launches.
        assertEquals(new ViewSpec(ReadingDivision.CHAPTER, new int[]{3, 1}), HistoryManager.current().getText());
    }

    /** The shown view whose text is the given one. */
    static View find(View view, String text) {
        // The search is depth first with children in index order, so the first match in that order
        // wins; isShown is false for any view under a hidden parent, so hidden branches never
        // match, and null means no shown view has the text.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
