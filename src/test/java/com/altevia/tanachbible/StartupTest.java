package com.altevia.tanachbible;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.bible.model.BibleStructure;
import app.bible.text.BibleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start-up that App runs: SystemData reaches its callback with the data loaded and the history ready. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void appStartLoadsDataAndHistory() throws Exception {
        // The singletons are read only after the start-up has finished.
        TestSupport.awaitInit();
        assertTrue(BibleData.getInstance().chapters.length > 0);
        assertTrue(BibleStructure.getInstance().roots.length > 0);
        // Nothing has been read yet, so there is no current history entry.
        assertNull(HistoryManager.current());
    }
}
