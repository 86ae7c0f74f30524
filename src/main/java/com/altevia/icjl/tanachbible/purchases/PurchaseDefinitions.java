/*
 * Declares what a set of store definitions supplies: an item list and a hook that adjusts a
 * feature set. It also exposes the English Rashi expiry date, parsed once in Dates.
 */
package com.altevia.icjl.tanachbible.purchases;

import android.util.Log;

import com.altevia.tanachbible.Feature;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * Purchase item and feature definitions for the app.
 */

public interface PurchaseDefinitions {
    public static final Date expiration = Dates.rashiExpiration;

    public void applyPurchases(Set<Feature> features);

    public PurchaseItem[] getItems();

    public static final class Dates {
        public static final Date rashiExpiration;

        static {
            Date rashiExpiration1 = null;
            try {
                // Parsed with the US medium date format; if parsing fails the error is logged and
                // the date stays null, which PurchaseItem treats as no expiry.
                rashiExpiration1 = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).parse("September 4, 2018");
            } catch (ParseException e) {
                Log.e("Purchase Defs", "No Rashi expiration date", e);
            }

            rashiExpiration = rashiExpiration1;
        }
    }
}
