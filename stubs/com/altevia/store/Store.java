// Stand-in for the app store's billing service, which cannot be had here.
// It answers that nothing is paid, and a purchase ends as not paid. Only a test's own call to markPaid marks an
// item paid; nothing is kept across runs.
package com.altevia.store;

import com.altevia.icjl.tanachbible.purchases.PurchaseStatus;

import java.util.HashSet;
import java.util.Set;

public final class Store {

    public interface Listener {
        void onStatus(String sku, PurchaseStatus status);
    }

    private static final Set<String> paid = new HashSet<>();
    private static Listener listener;

    private Store() {
    }

    public static synchronized void setListener(Listener storeListener) {
        listener = storeListener;
    }

    public static synchronized PurchaseStatus query(String sku) {
        return paid.contains(sku) ? PurchaseStatus.PURCHASED : PurchaseStatus.UNPURCHASED;
    }

    public static void purchase(String sku, Listener callback) {
        callback.onStatus(sku, query(sku));
    }

    /** For tests only: marks the item paid and tells the app, as the store would after a real purchase. */
    public static void markPaid(String sku) {
        Listener current;
        synchronized (Store.class) {
            paid.add(sku);
            current = listener;
        }
        if (current != null) {
            current.onStatus(sku, PurchaseStatus.PURCHASED);
        }
    }
}
