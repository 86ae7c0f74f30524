/*
 * Adds two bookmarks with timestamps 1000 and 2000, reloads the store from its file and sorts it
 * by date, expecting both back.
 */
package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;

import com.altevia.icjl.tanachtext.TextLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bookmarks are kept in their file and come back after a reload. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkStoreTest {

    @Test
    public void bookmarksSurviveReload() {
        TextLocation older = TextLocation.of(1, 2, 3, 0, 1000L, 1, 1);
        TextLocation newer = TextLocation.of(5, 1, 4, 0, 2000L, 5, 0);
        BookmarkStore.add(older);
        BookmarkStore.add(newer);

        BookmarkStore.load();
        // By date the newest comes first, so the 2000 bookmark is at index 0.
        BookmarkStore.sortByDate();
        assertEquals(2, BookmarkStore.count());
        assertEquals(newer, BookmarkStore.get(0));
        assertEquals(2000L, BookmarkStore.get(0).timestamp);
    }
}
