/*
 * Covers the paid notes feature. Unpaid, a tapped verse's popup hides its note box. After
 * Store.markPaid, the test writes a note through TextSteps.editNote and waits for badge-coloured
 * pixels in the drawn text. It then taps a verse again and finds the box checked and the note
 * shown in the preview.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TextDimens;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Unpaid, the popup offers no note box; paid, a note written on a verse is saved and the verse shows its badge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteNoteTest {

    @Test
    public void writesNoteAndShowsBadge() throws Exception {
        Fragment text = TextSteps.openText(new ViewSpec(ReadingDivision.CHAPTER, 0, 0));
        assertEquals(View.GONE, TextSteps.tapVerse(text).getContentView().findViewById(R.id.note_box).getVisibility());

        Store.markPaid("inv:notes");
        // There is no note yet, so no badge pixels are drawn; the later wait for a count above 0
        // can then only be met by the new note's badge.
        assertEquals(0, badgePixels(text.getView()));
        android.app.Dialog editor = TextSteps.editNote(text);
        ((EditText) editor.findViewById(R.id.bookmark_input)).setText("In the beginning");
        TestSupport.click(editor.findViewById(R.id.save_button));
        // The badge is found only by drawing the view, so the test idles until a redraw shows it.
        TestSupport.idleUntil(() -> badgePixels(text.getView()) > 0);

        PopupWindow popup = TextSteps.tapVerse(text);
        assertTrue(((CheckBox) popup.getContentView().findViewById(R.id.note_box)).isChecked());
        assertEquals("In the beginning",
                ((TextView) popup.getContentView().findViewById(R.id.note_preview)).getText().toString());
    }

    /** Pixels of the badge colour the text view draws behind the number of a verse with a note. */
    private static int badgePixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only pixels exactly equal to the colour are counted, so blended edges of the
                // badge are left out.
                if (bitmap.getPixel(x, y) == TextDimens.getRashiLabelColor()) count++;
            }
        }
        return count;
    }
}
