/*
 * Runs the launcher's link menu item through its confirmation. The click adds a DialogFragment
 * tagged "openLink", and its positive button is pressed. The started intent must then be
 * ACTION_VIEW with the link_url string as its data. The looper is idled after the click and after
 * the press, so the fragment exists and the intent is sent before each lookup.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web-site item of the launcher's menu asks, then sends the site's address to a browser. */
@RunWith(RobolectricTestRunner.class)
public class OpenLinkTest {

    @Test
    public void openSendsViewIntent() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        shadowOf(toc).clickMenuItem(R.id.menu_link);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) toc.getSupportFragmentManager()
                .findFragmentByTag("openLink")).requireDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(toc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected address comes from the same string resource the app uses, so the check
        // holds for whatever link_url contains.
        assertEquals(toc.getString(R.string.link_url), intent.getDataString());
    }
}
