package com.altevia.icjl.tanachbible.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.bible.model.BibleStructure;
import app.bible.model.ReferenceNode;
import app.bible.model.VerseRange;
import app.bible.text.BibleData;
import app.bible.text.Script;
import app.index.codec.IndexReader;
import app.index.codec.SelectIndex;

import com.altevia.icjl.tanachtext.ChapterText;
import com.altevia.tanachbible.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Loads the committed sample data (src/main/res/raw, made by tools/SampleData.java) through the app's readers, as
 * SystemData and the search task do. It sits in this package for SearchTaskFragment.toIndexKey.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SampleDataTest {
    private static final String RAW = "src/main/res/raw/";

    private static ObjectInputStream raw(String name) throws IOException {
        return new ObjectInputStream(new FileInputStream(RAW + name));
    }

    @Test
    public void readersLoadTheSample() throws Exception {
        try (ObjectInputStream in = raw("chapter_decoder")) {
            ChapterText.setDecoder((char[]) in.readObject());
        }
        try (ObjectInputStream in = raw("bible_text")) {
            BibleData.load(in);
        }
        try (ObjectInputStream in = raw("bible_structure")) {
            BibleStructure.load(in);
        }
        BibleData data = BibleData.getInstance();
        assertEquals("Prophets", data.books[1].localize(Language.ENGLISH));
        assertEquals(5, data.verseCountAt(0, 1));

        BibleStructure structure = BibleStructure.getInstance();
        assertEquals("Chumash", structure.roots[0].render(Language.ENGLISH));
        assertEquals("Holidays", structure.roots[1].render(Language.ENGLISH));
        // Chumash > Exodus > Shemot > Haftarah: Jeremiah 1:1-2:3
        List<VerseRange> rows = ((ReferenceNode) structure.roots[0].child(1).child(0).child(2)).getViewSpec().getRows();
        assertEquals(1, rows.size());
        VerseRange row = rows.get(0);
        assertArrayEquals(new int[]{3, 1, 1, 2, 3},
                new int[]{row.book, row.startChapter, row.startVerse, row.endChapter, row.endVerse});

        ChapterText genesis1 = ChapterText.load(data.chapters[0], 0, RuntimeEnvironment.getApplication());
        assertEquals(5, genesis1.verseCount);
        assertTrue(new String(genesis1.getHebrewParagraph(0)).startsWith("בְּרֵאשִׁית"));
        assertEquals("In the beginning God created the heaven and the earth.", new String(genesis1.getEnglishParagraph(0)));
        assertEquals(2, genesis1.getVerseCount(0));   // Rashi comments on verse 1

        SelectIndex index;
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(RAW + "he_index")))) {
            index = IndexReader.readIndex(in);
        }
        int[] hits = index.select(SearchTaskFragment.toIndexKey("את", Script.HEBREW));
        Arrays.sort(hits);
        // Genesis 1:1 comes first, indexed as " בראשית ברא אלהים את השמים ואת הארץ": את at 18, and in ואת at 28
        assertEquals(12, hits.length);
        assertArrayEquals(new int[]{18, 28}, Arrays.copyOf(hits, 2));
    }
}
