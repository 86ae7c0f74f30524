/*
 * Opens About from the contents screen's menu and reads the dialog fragment tagged "about": its
 * version line, and its blessing view, which holds the two about_line strings joined by a newline.
 * Clicking OK and running the main looper must leave the dialog hidden.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About, from the menu, shows the version and the blessing lines, and closes on OK. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsVersionAndBlessing() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        shadowOf(toc).clickMenuItem(R.id.menu_about);
        // The dialog fragment is added by a transaction, so it can be found only after the main
        // looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) toc.getSupportFragmentManager().findFragmentByTag("about")).requireDialog();
        assertEquals("Tanach Bible, version 1.0", ((TextView) dialog.findViewById(R.id.version_text)).getText().toString());
        assertEquals(toc.getString(R.string.about_line_1) + "\n" + toc.getString(R.string.about_line_2),
                ((TextView) dialog.findViewById(R.id.blessing_text)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();
        // Closing goes through the looper as well, so isShowing is read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
