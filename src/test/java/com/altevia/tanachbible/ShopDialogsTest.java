/*
 * Shows the feature-info and shop-prompt dialogs on the launcher and presses No, then Yes. Each
 * time it checks that the dialog closed, that No started nothing and that Yes started
 * PurchaseActivity. The No check runs first, so a stray start would be caught before Yes starts
 * the shop.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.altevia.icjl.tanachbible.fragments.FeatureInfoDialogFragment;
import com.altevia.icjl.tanachbible.fragments.ShopPromptDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's ways into the shop: the feature-info and shop-prompt dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ShopDialogsTest {

    private static void assertOpensShop(TocActivity toc) {
        // getNextStartedActivity takes the intent. A null result here fails the test with a
        // NullPointerException.
        Intent intent = shadowOf(toc).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
    }

    /** Shows the dialog, presses one of its buttons and checks that the dialog has closed. */
    private static void answer(TocActivity toc, DialogFragment dialog, int button) {
        // The tag "ask" is what the later lookup uses to check that the fragment was removed.
        dialog.show(toc.getSupportFragmentManager(), "ask");
        // Idling lets the fragment create and show its dialog before the button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toc.getSupportFragmentManager().findFragmentByTag("ask"));
    }

    @Test
    public void featureInfoOpensShopOnYesClosesOnNo() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        answer(toc, FeatureInfoDialogFragment.newInstance(R.string.get_chumash_message), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(toc).getNextStartedActivity());
        answer(toc, FeatureInfoDialogFragment.newInstance(R.string.get_chumash_message), DialogInterface.BUTTON_POSITIVE);
        assertOpensShop(toc);
    }

    @Test
    public void shopPromptOpensShopOnYesClosesOnNo() throws Exception {
        TocActivity toc = TestSupport.launch().get();
        answer(toc, new ShopPromptDialogFragment(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(toc).getNextStartedActivity());
        answer(toc, new ShopPromptDialogFragment(), DialogInterface.BUTTON_POSITIVE);
        assertOpensShop(toc);
    }
}
