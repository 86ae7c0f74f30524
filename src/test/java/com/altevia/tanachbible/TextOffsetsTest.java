package com.altevia.tanachbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.altevia.icjl.tanachtext.ReadingDivision;
import com.altevia.icjl.tanachtext.TextLayout;
import com.altevia.icjl.tanachtext.VerseLocus;
import com.altevia.icjl.tanachtext.ViewSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In a reading that spans two chapters (Chatan Bereishit, Genesis 1:1-2:3), a place in the second chapter keeps
 * its verse and its offset in the verse when the English turns from verse rows to flowing paragraphs and back,
 * and a Rashi offset is sought in the second chapter's first verse (which has no Rashi).
 */
@RunWith(RobolectricTestRunner.class)
public class TextOffsetsTest {

    @Test
    public void placeInSecondChapterIsKept() throws Exception {
        TextLayout layout = TextSteps.textView(TextSteps.open(new ViewSpec(ReadingDivision.SPECIAL_ALIYAH, 0, 0),
                null).get()).getText();
        // The loci below give verse positions in the layout's own count; the second chapter's
        // first verse is at this count.
        int genesis2v1 = layout.countLines(0, 2, 1);
        assertEquals(5, genesis2v1);

        // A verse row one past the second chapter's start, at English offset 7; resolveEnglishRow
        // fills its flowing fields.
        VerseLocus rows = new VerseLocus();
        rows.verse = genesis2v1 + 1;
        rows.hasEnglish = true;
        rows.englishVerse = 7;
        layout.resolveEnglishRow(rows, false);
        // Only the flowing fields are copied, so the verse and offset must be recovered from them
        // alone.
        VerseLocus flowing = new VerseLocus();
        flowing.englishOnly = true;
        flowing.flowingEnglish = rows.flowingEnglish;
        flowing.englishOnlyVerse = rows.englishOnlyVerse;
        layout.resolveEnglishStart(flowing);
        assertEquals(genesis2v1 + 1, flowing.verse);
        assertEquals(7, flowing.englishVerse);

        // The second chapter's first verse has no Rashi, so asking for Rashi must leave the Hebrew
        // Rashi flag unset.
        VerseLocus rashi = new VerseLocus();
        rashi.verse = genesis2v1;
        rashi.hasRashi = true;
        layout.resolveCharOffsets(rashi);
        assertFalse(rashi.hasHebrewRashi);
    }
}
