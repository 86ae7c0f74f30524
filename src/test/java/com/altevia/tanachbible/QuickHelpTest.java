/*
 * Starts the launcher and expects a quick-help DialogFragment to be showing. Closing it with its
 * close button hides the dialog and turns AppPrefs.isQuickHelp true. A second TocActivity built
 * afterwards must add no fragment tagged "quickHelp".
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The quick help shows on the first start; once closed, the next start shows none. */
@RunWith(RobolectricTestRunner.class)
public class QuickHelpTest {

    @Test
    public void quickHelpOnFirstStartOnly() throws Exception {
        TocActivity first = TestSupport.launch().get();
        DialogFragment quickHelp = (DialogFragment) first.getSupportFragmentManager().findFragmentByTag("quickHelp");
        Dialog dialog = quickHelp.requireDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.help_close_button).performClick();
        // Idles the main looper so the close click's work runs before the dialog and the
        // preference are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(AppPrefs.isQuickHelp());

        TocActivity next = Robolectric.buildActivity(TocActivity.class).setup().get();
        // Idling lets any posted fragment transaction run, so a quick help added late would still
        // be found by the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("quickHelp"));
    }
}
