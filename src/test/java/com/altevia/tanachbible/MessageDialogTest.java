/*
 * Exercises MessageDialogFragment's two flags through show, which commits the fragment, idles the
 * main looper and returns its AlertDialog. With both flags false, back leaves the dialog up, and
 * the neutral button closes it without finishing the activity. With both true, the neutral button
 * closes it and the activity is left finishing. Both dialogs run on the same launcher activity, so
 * the plain case must come first.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.altevia.icjl.tanachbible.fragments.MessageDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message closes on OK, not on the back key, and finishes its activity only when asked. */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void okClosesAndFinishesWhenAsked() throws Exception {
        FragmentActivity activity = TestSupport.launch().get();
        AlertDialog plain = show(activity, MessageDialogFragment.newInstance("Plain message", false, false));
        // Back is sent to the dialog itself rather than the activity, so this checks the dialog's
        // own handling of back.
        plain.onBackPressed();
        assertTrue(plain.isShowing());
        plain.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling lets any work posted by the click run before isShowing and isFinishing are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plain.isShowing());
        assertFalse(activity.isFinishing());

        AlertDialog finishing = show(activity, MessageDialogFragment.newInstance("See https://www.altevia.com/", true, true));
        finishing.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(finishing.isShowing());
        assertTrue(activity.isFinishing());
    }

    private static AlertDialog show(FragmentActivity activity, MessageDialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "message");
        // DialogFragment.show only commits a transaction, so the looper is idled before
        // requireDialog. Until then the fragment has no dialog to return.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) fragment.requireDialog();
    }
}
