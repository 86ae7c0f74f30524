/*
 * Taps a verse in an open text, presses one of the popup's buttons and drives the resulting
 * share-or-copy dialog. It optionally sets the range end through its chapter and verse spinners,
 * then confirms. In this code delete_button leads to copying to the clipboard and edit_button to a
 * share chooser, as the assertions show. One test clears the Hebrew text box and expects a toast
 * and an empty clipboard.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The popup's copy and share buttons: pick a range and its texts, and copy it to the clipboard or share it. */
@RunWith(RobolectricTestRunner.class)
public class ShareCopyTest {

    /** Simchat Torah's Chatan Bereishit, Genesis 1:1-2:3: a reading over two chapters. */
    private static final ViewSpec CHATAN_BEREISHIT = new ViewSpec(ReadingDivision.SPECIAL_ALIYAH, 0, 0);

    @Test
    public void copiesOneVerse() throws Exception {
        Fragment text = TextSteps.openText(new ViewSpec(ReadingDivision.CHAPTER, 0, 0));
        AlertDialog dialog = shareOrCopy(text, R.id.delete_button);
        TestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // A single verse is copied as bare text, with no reference or verse-number line.
        assertEquals("ויאמר אלהים יהי אור ויהי־אור׃", clip(text));
    }

    @Test
    public void copiesRangeOverTwoChapters() throws Exception {
        Fragment text = TextSteps.openText(CHATAN_BEREISHIT);
        AlertDialog dialog = shareOrCopy(text, R.id.delete_button);
        // Chapter position 1 and verse position 0 set the end of the range to 2:1.
        selectTo(dialog, 1, 0);
        TestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The range starts at the tapped verse, 1:3. Each verse is written as a blank line, its
        // chapter:verse number, then its text.
        assertTrue(clip(text).startsWith("\n1:3\nויאמר אלהים יהי אור ויהי־אור׃\n\n1:4\n"));
        assertTrue(clip(text).endsWith("\n1:5\nויקרא אלהים  לאור יום ולחשך קרא לילה ויהי־ערב ויהי־בקר יום אחד׃\n"
                + "\n2:1\nויכלו השמים והארץ וכל־צבאם׃\n"));
    }

    @Test
    public void sharesRange() throws Exception {
        Fragment text = TextSteps.openText(CHATAN_BEREISHIT);
        AlertDialog dialog = shareOrCopy(text, R.id.edit_button);
        selectTo(dialog, 1, 0);
        TestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The share goes through a chooser intent. The actual send intent is carried in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(text.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        // Shared text starts with the range in Hebrew and English, joined by an en dash, before
        // the verses.
        assertTrue(shared.startsWith("בראשית א:ג–ב:א\nGenesis 1:3–2:1\n\n\n1:3\nויאמר"));
        assertTrue(shared.endsWith("\n2:1\nויכלו השמים והארץ וכל־צבאם׃\n"));
    }

    @Test
    public void asksForATextPart() throws Exception {
        Fragment text = TextSteps.openText(new ViewSpec(ReadingDivision.CHAPTER, 0, 0));
        AlertDialog dialog = shareOrCopy(text, R.id.delete_button);
        // Clearing the checkTanach box leaves no text part chosen, so confirming only shows a
        // toast.
        TestSupport.click(dialog.findViewById(R.id.checkTanach));
        TestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(text.getString(R.string.no_share_copy_text_selected), ShadowToast.getTextOfLatestToast());
        // The clipboard is checked with hasPrimaryClip, because clip() would fail on an empty
        // clipboard.
        assertFalse(clipboard(text).hasPrimaryClip());
    }

    static AlertDialog shareOrCopy(Fragment text, int button) {
        // click idles the looper, so the dialog fragment is already in the child fragment manager
        // when it is looked up by its tag.
        PopupWindow popup = TextSteps.tapVerse(text);
        TestSupport.click(popup.getContentView().findViewById(button));
        return (AlertDialog) ((DialogFragment) text.getChildFragmentManager().findFragmentByTag("shareOrCopy")).getDialog();
    }

    /** Picks the end of the range: its chapter, then (once the verses of that chapter are listed) its verse. */
    private static void selectTo(AlertDialog dialog, int chapter, int verse) {
        // The looper is advanced 50 ms before the chapter is chosen. It is idled again before the
        // verse, so the verse spinner holds that chapter's verses.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        dialog.<Spinner>findViewById(R.id.toChapter).setSelection(chapter);
        TestSupport.idle();
        dialog.<Spinner>findViewById(R.id.toVerse).setSelection(verse);
    }

    private static ClipboardManager clipboard(Fragment text) {
        return (ClipboardManager) text.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String clip(Fragment text) {
        // Only the first clip item's text is read.
        return clipboard(text).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
