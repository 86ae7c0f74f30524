/*
 * Builds this app's store catalog as an ordered array, with category headers followed by their
 * items: single features, a time-limited English Rashi item, then bundles. The bundles cover every
 * case of owning none, one or two of chumash, notes, English Tanach and Rashi. Each bundle grants
 * the remaining features and uses requireAll on the owned ones. Through
 * PurchaseItem.isAvailableFor, only the bundle whose required set equals the owned subset of those
 * four can be offered. Search and English Rashi are never part of a bundle.
 */
package com.altevia.icjl.tanachbible.purchases;

import com.altevia.icjl.mytanach.R;
import com.altevia.tanachbible.Feature;

import java.util.Set;

public class PurchaseDefs_MT implements PurchaseDefinitions {
    @Override
    public void applyPurchases(Set<Feature> features) {  }

    @Override
    public PurchaseItem[] getItems() {
        // These locals are assigned inside the array's element expressions. Java evaluates the
        // elements in order, so each local holds its feature before the bundles below read it.
        // Moving a bundle above the single items would fail definite-assignment checking.
        Feature chumash, notes, english, rashi;
        // Only the search item passes a separate purchased-state description; the others use the
        // shorter constructor, which reuses the normal description for both states. The English
        // Rashi item carries the shared expiry date. Once that date passes, isAvailableFor
        // withholds the item except on large screens; a null date leaves it unlimited.
        return new PurchaseItem[] {
                new PurchaseItem(R.string.item_category_features_en, R.string.item_category_features_he),

                new PurchaseItem("inv:tanach_search",
                        R.string.item_name_search_en, R.string.item_name_search_he,
                        R.string.item_desc_search_en, R.string.item_desc_search_he,
                        R.string.item_desc_search_purchased_en, R.string.item_desc_search_purchased_he,
                        Feature.SEARCH_TANACH),

                new PurchaseItem("inv:chumash",  // Chumash
                        R.string.item_name_chumash_en, R.string.item_name_chumash_he,
                        R.string.item_desc_chumash_en, R.string.item_desc_chumash_he,
                        chumash = Feature.CHUMASH),

                new PurchaseItem("inv:notes",  // Notes
                        R.string.item_name_notes_en, R.string.item_name_notes_he,
                        R.string.item_desc_notes_en, R.string.item_desc_notes_he,
                        notes = Feature.NOTES),

                new PurchaseItem(R.string.item_category_texts_en, R.string.item_category_texts_he),

                new PurchaseItem("inv:english",  // English Tanach
                        R.string.item_name_english_en, R.string.item_name_english_he,
                        R.string.item_desc_english_en, R.string.item_desc_english_he,
                        english = Feature.ENGLISH_TANACH),

                new PurchaseItem("inv:rashi",  // Rashi
                        R.string.item_name_rashi_en, R.string.item_name_rashi_he,
                        R.string.item_desc_rashi_en, R.string.item_desc_rashi_he,
                        rashi = Feature.RASHI),

                new PurchaseItem("inv:erashi",  // English Rashi
                        R.string.item_name_erashi_en, R.string.item_name_erashi_he,
                        R.string.item_desc_erashi_en, R.string.item_desc_erashi_he,
                        Feature.ENGLISH_RASHI).setExpiration(PurchaseDefinitions.expiration),

                new PurchaseItem(R.string.item_category_special_en, R.string.item_category_special_he),

                new PurchaseItem("inv:package1",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package1_en, R.string.item_desc_package1_he,
                        chumash,
                        english,
                        rashi,
                        notes),

                new PurchaseItem("inv:package2",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package2_en, R.string.item_desc_package2_he,
                        chumash, rashi,
                        notes).requireAll(english),

                new PurchaseItem("inv:package3",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package3_en, R.string.item_desc_package3_he,
                        chumash, english,
                        notes).requireAll(rashi),

                new PurchaseItem("inv:package4",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package4_en, R.string.item_desc_package4_he,
                        english, rashi,
                        notes).requireAll(chumash),

                new PurchaseItem("inv:package5",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package5_en, R.string.item_desc_package5_he,
                        chumash, english,
                        rashi).requireAll(notes),

                new PurchaseItem("inv:package6",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package6_en, R.string.item_desc_package6_he,
                        chumash, notes).requireAll(
                                english, rashi),

                new PurchaseItem("inv:package7",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package7_en, R.string.item_desc_package7_he,
                        rashi, notes).requireAll(
                                chumash, english),

                new PurchaseItem("inv:package8",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package8_en, R.string.item_desc_package8_he,
                        chumash, rashi).requireAll(
                                english, notes),

                new PurchaseItem("inv:package9",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package9_en, R.string.item_desc_package9_he,
                        english, notes).requireAll(
                                chumash, rashi),

                new PurchaseItem("inv:package10",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package10_en, R.string.item_desc_package10_he,
                        chumash, english).requireAll(
                                rashi, notes),

                new PurchaseItem("inv:package11",
                        R.string.item_name_package_en, R.string.item_name_package_he,
                        R.string.item_desc_package11_en, R.string.item_desc_package11_he,
                        english, rashi).requireAll(
                                chumash, notes)
        };
    }
}
