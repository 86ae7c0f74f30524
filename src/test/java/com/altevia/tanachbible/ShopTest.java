/*
 * Opens the shop with nothing paid, either through the text view's display-style dialog or
 * directly. It reads every row of its lists as text and checks the items for sale against a fixed
 * list. A purchase tap changes the adapter but leaves the rows, the product list and the unlocked
 * features as they were.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shop, nothing paid: opened from the text view, it lists the items for sale; a purchase ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Header rows hold one title. Item rows join their visible texts with spaces: status, name,
     * description. Indices run from 0, so position 5 is the English Tanach row.
     */
    static final List<String> FOR_SALE = Arrays.asList("Features",
            "Available Tanach search Search the whole Tanach for words and phrases.",
            "Available Chumash Read by parashah and aliyah, with haftarot and megillot.",
            "Available Notes Write your own notes on any verse.",
            "Texts",
            "Available English Tanach An English translation beside the Hebrew text.",
            "Available Rashi Rashi's commentary on the Torah, in Hebrew.",
            "Special offers",
            "Available Package Chumash, English Tanach, Rashi and notes together.");

    /** Opens the shop as the user does in the text view: the display-style dialog's shop link. */
    static PurchaseActivity openShop(ViewTextActivity text) {
        DisplayStyleTest.openStyleDialog(text).findViewById(R.id.shop_link).performClick();
        Intent intent = shadowOf(text).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
    }

    /** The texts each row of a shop list shows. */
    static List<String> rows(PurchaseActivity shop, int listId) {
        // The shop lists are ListFragments found by their container id.
        ListView list = ((ListFragment) shop.getSupportFragmentManager().findFragmentById(listId)).getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            // getView with no recycled view builds a fresh row for every adapter position,
            // including rows off screen.
            texts(list.getAdapter().getView(i, null, list), sb);
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder sb) {
        // Invisible views and their children are skipped. The trailing space is trimmed by the
        // caller.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    @Test
    public void textViewOpensShopWithItemsByCategory() throws Exception {
        PurchaseActivity shop = openShop(TextSteps.open(new ViewSpec(ReadingDivision.CHAPTER, 0, 0), null).get());
        assertEquals(FOR_SALE, rows(shop, R.id.purchase_list));
        // product_list stays empty while nothing is paid.
        assertEquals(0, rows(shop, R.id.product_list).size());
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        // The shop is built directly here, not through launch(), so start-up has to be awaited
        // first.
        TestSupport.awaitInit();
        PurchaseActivity shop = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        ListView list = ((ListFragment) shop.getSupportFragmentManager().findFragmentById(R.id.purchase_list)).getListView();
        boolean[] answered = new boolean[1];
        // The observer records any adapter change, showing that the purchase flow answered.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        // Position 5 is English Tanach, which the final check confirms is still not owned.
        list.performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);
        assertEquals(FOR_SALE, rows(shop, R.id.purchase_list));
        assertEquals(0, rows(shop, R.id.product_list).size());
        assertFalse(PurchaseData.hasFeature(Feature.ENGLISH_TANACH));
    }
}
