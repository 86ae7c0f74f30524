package com.altevia.tanachbible;

import android.content.Context;

import com.altevia.icjl.tanachbible.purchases.PurchaseItem;
import com.altevia.icjl.tanachbible.purchases.PurchaseStatus;
import com.altevia.store.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the store: asks it what is paid, buys through it, and passes its answers to PurchaseData.
 * Each listener is run once, at the store's next answer.
 */
public class BuyHelper implements Store.Listener {

    private final List<Runnable> listeners = new ArrayList<>();

    public BuyHelper() {
    }

    /**
     * Registers for answers first, then asks about each item with an SKU; items without one are
     * skipped.
     */
    public void attach(Context context) {
        Store.setListener(this);
        for (PurchaseItem item : PurchaseData.items) {
            if (item.sku != null) {
                onStatus(item.sku, Store.query(item.sku));
            }
        }
    }

    public void purchase(PurchaseItem item) {
        // The answer comes back through onStatus.
        Store.purchase(item.sku, this);
    }

    public void selectProduct(PurchaseItem item) {
        onStatus(item.sku, Store.query(item.sku));
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    @Override
    public void onStatus(String sku, PurchaseStatus status) {
        // Copied and cleared before running, so each listener runs once, and one added meanwhile
        // waits for the next answer.
        List<Runnable> waiting = new ArrayList<>(listeners);
        listeners.clear();
        // The status is recorded before the listeners run, so they see it.
        PurchaseData.setStatus(sku, status);
        for (Runnable listener : waiting) {
            listener.run();
        }
    }
}
