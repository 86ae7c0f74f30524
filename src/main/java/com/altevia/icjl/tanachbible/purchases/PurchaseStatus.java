/*
 * Six store states, from unknown or querying to purchased.
 */
package com.altevia.icjl.tanachbible.purchases;

/**
 * Store status.
 */

public enum PurchaseStatus {
    UNKNOWN,
    QUERYING,
    UNKNOWN_ERROR,
    UNOBTAINABLE,
    PURCHASED,
    UNPURCHASED
}
