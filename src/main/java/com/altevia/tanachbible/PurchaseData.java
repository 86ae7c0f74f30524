/*
 * A static record of the catalogue items from PurchaseDefs_MT, the last status the store reported
 * for each SKU, and the features the purchased items unlock. init must run before any status
 * arrives, since setStatus calls definitions. setStatus rebuilds the feature set from every
 * purchased item and notifies the listeners, while both product lists are worked out on demand
 * from items and statuses.
 */
package com.altevia.tanachbible;

import android.content.Context;

import com.altevia.icjl.tanachbible.purchases.PurchaseDefinitions;
import com.altevia.icjl.tanachbible.purchases.PurchaseDefs_MT;
import com.altevia.icjl.tanachbible.purchases.PurchaseItem;
import com.altevia.icjl.tanachbible.purchases.PurchaseListener;
import com.altevia.icjl.tanachbible.purchases.PurchaseStatus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The store's catalogue and what of it the user owns, as the store answers through the BuyHelper.
 */
public final class PurchaseData {

    private static PurchaseDefinitions definitions;
    /**
     * Items with a null sku are category headings and the others are products, in the order they
     * are shown.
     */
    static PurchaseItem[] items = new PurchaseItem[0];
    private static final Map<String, PurchaseStatus> statuses = new HashMap<>();
    /**
     * Replaced whole by setStatus, never changed in place.
     */
    private static Set<Feature> features = EnumSet.noneOf(Feature.class);
    private static final List<PurchaseListener> listeners = new ArrayList<>();

    public static synchronized void init(Context context) {
        definitions = new PurchaseDefs_MT();
        items = definitions.getItems();
    }

    public static synchronized boolean hasFeature(Feature feature) {
        return features.contains(feature);
    }

    public static synchronized boolean hasAllFeatures() {
        // True only when every Feature constant is owned.
        return features.containsAll(EnumSet.allOf(Feature.class));
    }

    public static synchronized List<PurchaseItem> getPurchasedProducts() {
        List<PurchaseItem> result = new ArrayList<>();
        for (PurchaseItem item : items) {
            // A SKU with no reported status counts as not purchased.
            if (item.sku != null && statuses.get(item.sku) == PurchaseStatus.PURCHASED) {
                result.add(item);
            }
        }
        return result;
    }

    public static synchronized List<PurchaseItem> getProductsForSale() {
        List<PurchaseItem> result = new ArrayList<>();
        PurchaseItem category = null;
        for (PurchaseItem item : items) {
            if (item.sku == null) {
                // A heading is held back and added only before its first product for sale, so a
                // category with nothing to sell is dropped: [A, a1 bought, B, b1] gives [B, b1].
                category = item;
            } else if (statuses.get(item.sku) != PurchaseStatus.PURCHASED && item.isAvailableFor(features)) {
                if (category != null) {
                    result.add(category);
                    category = null;
                }
                result.add(item);
            }
        }
        return result;
    }

    public static synchronized void addListener(PurchaseListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(PurchaseListener listener) {
        listeners.remove(listener);
    }

    /** Records the store's answer for one item, and tells the listeners if it changed. */
    static synchronized void setStatus(String sku, PurchaseStatus status) {
        // put returns the previous status, and when it equals the new one there is nothing to
        // update.
        if (statuses.put(sku, status) == status) {
            return;
        }
        Set<Feature> owned = EnumSet.noneOf(Feature.class);
        for (PurchaseItem item : items) {
            if (item.sku != null && statuses.get(item.sku) == PurchaseStatus.PURCHASED) {
                owned.addAll(item.features);
            }
        }
        // The definitions see the new set before hasFeature does.
        definitions.applyPurchases(owned);
        features = owned;
        // Iterates over a copy, so a listener may unregister itself while it is called.
        for (PurchaseListener listener : new ArrayList<>(listeners)) {
            listener.onPurchasesChanged();
        }
    }
}
