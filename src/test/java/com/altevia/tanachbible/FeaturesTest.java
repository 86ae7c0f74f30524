/*
 * Checks the purchase gate for features. enabled() asks PurchaseData.hasFeature about each Feature
 * constant and collects the ones that answer yes. The test compares that set before and after
 * Store.markPaid on one item, so it needs a store with nothing marked paid when it starts.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;

import com.altevia.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

/** Nothing paid hides every paid feature; an item marked paid turns on exactly its features. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {

    /**
     * Asks about every Feature constant, so a feature wrongly on or wrongly off shows up as a
     * mismatch in the whole set rather than going unchecked.
     */
    private static EnumSet<Feature> enabled() {
        EnumSet<Feature> on = EnumSet.noneOf(Feature.class);
        for (Feature feature : Feature.values()) {
            if (PurchaseData.hasFeature(feature)) on.add(feature);
        }
        return on;
    }

    @Test
    public void paidItemTurnsOnExactlyItsFeatures() throws Exception {
        TestSupport.awaitInit();
        assertEquals(EnumSet.noneOf(Feature.class), enabled());
        Store.markPaid("inv:package1");
        assertEquals(EnumSet.of(Feature.CHUMASH, Feature.ENGLISH_TANACH, Feature.RASHI, Feature.NOTES), enabled());
    }
}
