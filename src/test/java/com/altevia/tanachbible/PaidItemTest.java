/*
 * Opens Genesis 1 in the text view, opens the shop from there and marks the English item paid. It
 * then checks the shop lists and the display-style dialog. The sale list must equal
 * ShopTest.FOR_SALE minus the English row, with its last row replaced by the package offer for
 * English owners. The purchased list must hold only the English row, and the style dialog's
 * visible slots must include the English-only mode.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.altevia.icjl.tanachtext.DisplayMode;
import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;
import com.altevia.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An item the store has marked paid leaves the sale list, is listed as purchased and turns on its features. */
@RunWith(RobolectricTestRunner.class)
public class PaidItemTest {

    @Test
    public void paidEnglishTanachIsPurchasedAndOfferedInTextView() throws Exception {
        ViewTextActivity text = TextSteps.open(new ViewSpec(ReadingDivision.CHAPTER, 0, 0), null).get();
        PurchaseActivity shop = ShopTest.openShop(text);
        // Marks the item paid while the shop is already open, and the lists are read without
        // reopening it.
        Store.markPaid("inv:english");

        List<String> forSale = new ArrayList<>(ShopTest.FOR_SALE);
        forSale.remove("Available English Tanach An English translation beside the Hebrew text.");
        // Overwrites the last expected row rather than appending one, so FOR_SALE's last row is
        // taken to be the package offer that changes for English owners.
        forSale.set(forSale.size() - 1, "Available Package For owners of the English Tanach: Chumash, Rashi and notes.");
        assertEquals(forSale, ShopTest.rows(shop, R.id.purchase_list));
        assertEquals(Arrays.asList("English Tanach An English translation beside the Hebrew text."),
                ShopTest.rows(shop, R.id.product_list));

        Dialog style = DisplayStyleTest.openStyleDialog(text);
        List<Object> offered = new ArrayList<>();
        for (int id : DisplayStyleTest.SLOTS) {
            View slot = style.findViewById(id);
            // Collects tags only from visible slots, so a hidden slot tagged English-only does not
            // count as offered.
            if (slot.getVisibility() == View.VISIBLE) offered.add(slot.getTag());
        }
        // Passes the collected tags as the failure message, so a failing run shows which modes
        // were offered.
        assertTrue(offered.toString(), offered.contains(DisplayMode.ENGLISH_ONLY));
    }
}
