package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.altevia.icjl.tanachtext.DisplayMode;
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
        ViewTextActivity text = ShopTest.openText();
        PurchaseActivity shop = ShopTest.openShop(text);
        Store.markPaid("inv:english");

        List<String> forSale = new ArrayList<>(ShopTest.FOR_SALE);
        forSale.remove("Available English Tanach An English translation beside the Hebrew text.");
        forSale.set(forSale.size() - 1, "Available Package For owners of the English Tanach: Chumash, Rashi and notes.");
        assertEquals(forSale, ShopTest.rows(shop, R.id.purchase_list));
        assertEquals(Arrays.asList("English Tanach An English translation beside the Hebrew text."),
                ShopTest.rows(shop, R.id.product_list));

        DialogFragment style = ShopTest.openDisplayStyle(text);
        List<Object> offered = new ArrayList<>();
        for (int id : new int[] {R.id.style_slot_1, R.id.style_slot_2, R.id.style_slot_3, R.id.style_slot_4, R.id.style_slot_5}) {
            View slot = style.getDialog().findViewById(id);
            if (slot.getVisibility() == View.VISIBLE) offered.add(slot.getTag());
        }
        assertTrue(offered.toString(), offered.contains(DisplayMode.ENGLISH_ONLY));
    }
}
