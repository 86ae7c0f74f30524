/*
 * The features that purchases unlock; PurchaseData gathers them from the items owned.
 */
package com.altevia.tanachbible;

public enum Feature {
    SEARCH_TANACH,
    CHUMASH,
    NOTES,
    ENGLISH_TANACH,
    RASHI,
    ENGLISH_RASHI,
}
