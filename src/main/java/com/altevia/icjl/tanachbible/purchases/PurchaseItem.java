/*
 * Describes one store entry and decides whether to offer it given the features already owned. An
 * entry is either a category header with names only, or a purchasable SKU that grants a set of
 * features. Display resources come in English and Hebrew pairs, chosen by the app locale.
 * requireAll and setExpiration return the item so definitions can chain them. As a Parcelable,
 * writeToParcel and the parcel constructor must keep the same field order.
 */
package com.altevia.icjl.tanachbible.purchases;

import android.os.Parcel;
import android.os.Parcelable;

import com.altevia.tanachbible.App;
import com.altevia.tanachbible.Feature;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A store item, which may have one or more features that it adds to the app upon purchase.  If it has
 * requiredAll set, ALL of these features must be activated to activate any feature.
 */

public class PurchaseItem implements Parcelable {
    public final String sku;
    public final HashSet<Feature> features;
    public String category;

    private Date expiration;
    /**
     * Holds the features the buyer must already own for the item to be offered; null means no
     * requirement.
     */
    private HashSet<Feature> requiredAll;

    private final int nameEnRes;
    private final int nameHeRes;
    private final int descriptionEnRes;
    private final int descriptionHeRes;

    private final int purchasedDescriptionEnRes;
    private final int purchasedDescriptionHeRes;

    public static final Parcelable.Creator<PurchaseItem> CREATOR = new Parcelable.Creator<PurchaseItem>() {
        public PurchaseItem createFromParcel(Parcel source) {
            return new PurchaseItem(source);
        }

        public PurchaseItem[] newArray(int size) {
            return new PurchaseItem[size];
        }
    };

    /**
     * Category headers have a null SKU, zero description resources and an empty feature set.
     */
    public PurchaseItem(int categoryNameEnRes, int categoryNameHeRes) {  // category item
        this(null, categoryNameEnRes, categoryNameHeRes, 0, 0, 0, 0);
    }

    private PurchaseItem(Parcel source) {
        sku = source.readString();

        @SuppressWarnings("unchecked")
        final HashSet<Feature> readFeatures = (HashSet<Feature>)source.readSerializable();
        features = readFeatures;

        nameEnRes = source.readInt();
        nameHeRes = source.readInt();

        descriptionEnRes = source.readInt();
        descriptionHeRes = source.readInt();

        purchasedDescriptionEnRes = source.readInt();
        purchasedDescriptionHeRes = source.readInt();

        // A missing expiry is written as zero, so any stored time at or below zero reads back as
        // null.
        final long expirationTime = source.readLong();
        if (expirationTime > 0)
            expiration = new Date(expirationTime);

        @SuppressWarnings("unchecked")
        final HashSet<Feature> readRequiredAll = (HashSet<Feature>)source.readSerializable();
        requiredAll = readRequiredAll;

        category = source.readString();
    }

    public PurchaseItem(String sku, int nameEnRes, int nameHeRes, int descriptionEnRes,
                        int descriptionHeRes, int purchasedDescriptionEnRes, int purchasedDescriptionHeRes,
                        Feature... features) {
        this.sku = sku;
        this.nameEnRes = nameEnRes;
        this.nameHeRes = nameHeRes;
        this.descriptionEnRes = descriptionEnRes;
        this.descriptionHeRes = descriptionHeRes;
        this.purchasedDescriptionEnRes = purchasedDescriptionEnRes;
        this.purchasedDescriptionHeRes = purchasedDescriptionHeRes;
        this.features = new HashSet<Feature>(Arrays.asList(features));
    }

    public PurchaseItem(String sku, int nameEnRes, int nameHeRes, int descriptionEnRes,
                        int descriptionHeRes, Feature... features) {
        this(sku, nameEnRes, nameHeRes, descriptionEnRes, descriptionHeRes,
                descriptionEnRes, descriptionHeRes, features);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    PurchaseItem requireAll(Feature... dependencies) {
        // A null or empty list clears the requirement rather than storing an empty set.
        if (dependencies != null && dependencies.length != 0) {
            requiredAll = new HashSet<Feature>(dependencies.length);
            requiredAll.addAll(Arrays.asList(dependencies));
        }
        else {
            requiredAll = null;
        }

        return this;
    }

    PurchaseItem setExpiration(Date expiration) {
        this.expiration = expiration;
        return this;
    }

    public int getDescriptionRes() {
        return App.isHebrewLocale() ? descriptionHeRes : descriptionEnRes;
    }

    public int getNameRes() {
        return App.isHebrewLocale() ? nameHeRes : nameEnRes;
    }

    public int getPurchasedDescriptionRes() {
        return App.isHebrewLocale() ? purchasedDescriptionHeRes : purchasedDescriptionEnRes;
    }

    // Check whether a user passes requirements for this feature, given owned features.
    public boolean isAvailableFor(Set<Feature> currentFeatures) {
        // Returns true only when three checks pass: the item is unexpired or the screen is large,
        // every required feature is owned, and none of its own features is owned yet. Example:
        // with features {chumash, rashi, notes} requiring {english}, owned {english} gives true
        // and owned {english, notes} gives false.
        final Date now = new Date();
        if (!App.getInstance().isLargeScreen() && (expiration != null && now.after(expiration)))
            return false;

        if (requiredAll != null && !currentFeatures.containsAll(requiredAll))
            return false;

        // Intersecting a copy leaves the caller's set unchanged; a category header, having no
        // features, passes this step.
        final Set<Feature> allFeatures = new HashSet<Feature>(currentFeatures);
        allFeatures.retainAll(features);
        return allFeatures.isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeSerializable(features);

        dest.writeInt(nameEnRes);
        dest.writeInt(nameHeRes);

        dest.writeInt(descriptionEnRes);
        dest.writeInt(descriptionHeRes);

        dest.writeInt(purchasedDescriptionEnRes);
        dest.writeInt(purchasedDescriptionHeRes);

        dest.writeLong((expiration != null) ? expiration.getTime() : 0);

        dest.writeSerializable(requiredAll);

        dest.writeString(category);
    }
}
