/*
 * Collects, in the order added, the verse references of one numbered search result, keeping the
 * query that produced them as scope.
 */
package com.altevia.icjl.tanachbible.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Segment implements Serializable {
    public final int index;
    public final SearchQuery scope;
    public final ArrayList<VerseRef> verses;

    public Segment(SearchQuery scope, int index) {
        this.index = index;
        this.scope = scope;
        this.verses = new ArrayList<>();
    }

    public void addVerse(VerseRef ref) {
        verses.add(ref);
    }
}
