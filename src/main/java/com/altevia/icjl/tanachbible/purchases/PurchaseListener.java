/*
 * Single no-argument notice that purchase state has changed.
 */
package com.altevia.icjl.tanachbible.purchases;

public interface PurchaseListener {
    void onPurchasesChanged();
}
