package app.bible.model;

import android.util.SparseArray;

import app.bible.text.BibleData;
import app.bible.text.Position;
import app.bible.text.VerseId;
import com.altevia.icjl.tanachtext.ChapterText;
import com.altevia.icjl.tanachtext.TextLocation;

import java.util.List;

/**
 * A verse range within a single book.
 */
public class VerseRange {
    public final int book;
    public final int startChapter;
    public final int startVerse;
    public final int endChapter;
    public final int endVerse;
    public final int extra;

    /**
     * Needs at least five values or indexing throws; a sixth becomes extra, otherwise extra is -1.
     */
    public VerseRange(int... ref) {
        book = ref[0];
        startChapter = ref[1];
        startVerse = ref[2];
        endChapter = ref[3];
        endVerse = ref[4];
        if (ref.length > 5) {
            extra = ref[5];
        } else {
            extra = -1;
        }
    }

    /**
     * Both ends are inclusive, and chapter and verse are 1-based.
     */
    public boolean contains(int book, int chapter, int verse) {
        if (this.book != book) return false;
        if (chapter < startChapter) return false;
        if (chapter == startChapter) {
            if (verse < startVerse) return false;
        }
        if (chapter > endChapter) return false;
        if (chapter == endChapter) {
            if (verse > endVerse) return false;
        }
        return true;
    }

    /**
     * Return the count of English spans inside this range, plus one.
     */
    public int countEnglishSpans(SparseArray<ChapterText> chapters) {
        // Every chapter of the range must be in chapters under key chapter - 1, or get returns
        // null and this throws. Trimming stops at the first span that fails its test, so spans
        // must be in ascending verse order.
        int count = 0;
        for (int c = startChapter; c <= endChapter; c++) {
            ChapterText chapterText = chapters.get(c - 1);
            Position[] spans = chapterText.englishSpans;
            int len = spans.length;

            // See if part should be ignored in end chapter
            if (endChapter == c) {
                // Minus those whose chapter is not less than the end verse
                for (int i = spans.length - 1; i >= 0; i--) {
                    if (spans[i].chapter < endVerse) break;
                    len--;
                }

                // See whether to include the span before
                if (len > 0) {
                    Position span = spans[len - 1];
                    if (span.chapter == endVerse) {
                        int paraEnd = chapterText.getEnglishParagraphLength(
                                chapterText.verseCount - 1);
                        if (paraEnd == span.verse) {
                            len--;
                        }
                    }
                }
            }

            // See if part should be ignored in start chapter
            if (startChapter == c) {
                // Minus those whose chapter is less than the start verse
                for (int i = 0; i < spans.length; i++) {
                    // In a one-chapter range this trim and the end trim both reduce the same len.
                    if (spans[i].chapter >= startVerse) break;
                    len--;
                }
            }

            count += len;
        }
        return count + 1;
    }

    /**
     * Return the count of Hebrew spans inside this range, plus one.
     */
    public int countHebrewSpans(SparseArray<ChapterText> chapters) {
        // Mirrors countEnglishSpans over Hebrew spans; keep the two in step.
        int count = 0;
        for (int c = startChapter; c <= endChapter; c++) {
            ChapterText chapterText = chapters.get(c - 1);
            Position[] spans = chapterText.hebrewSpans;
            int len = spans.length;

            // See if part should be ignored in end chapter
            if (endChapter == c) {
                // Minus those whose chapter is not less than the end verse
                for (int i = spans.length - 1; i >= 0; i--) {
                    if (spans[i].chapter < endVerse) break;
                    len--;
                }

                // See whether to include the span before
                if (len > 0) {
                    Position span = spans[len - 1];
                    if (span.chapter == endVerse) {
                        int paraEnd = chapterText.getHebrewParagraphLength(
                                chapterText.verseCount - 1);
                        if (paraEnd == span.verse) {
                            len--;
                        }
                    }
                }
            }

            // See if part should be ignored in start chapter
            if (startChapter == c) {
                // Minus those whose chapter is less than the start verse
                for (int i = 0; i < spans.length; i++) {
                    if (spans[i].chapter >= startVerse) break;
                    len--;
                }
            }

            count += len;
        }
        return count + 1;
    }

    /**
     * Total length in verses.
     */
    public int totalLength() {
        // Example: 3:5 to 4:2, with ten verses in chapter 3, gives 2 - 5 + 1 = -2, plus 10 = 8.
        int total = endVerse - startVerse + 1;

        BibleData bibleData = BibleData.getInstance();
        int startBookIndex = bibleData.chapterVerseStart(book);
        for (int c = startChapter; c < endChapter; c++) {
            total += bibleData.verseCount(startBookIndex + c - 1);
        }
        return total;
    }

    /**
     * Find the offset of verse compared to startChapter, startVerse.
     */
    public int offsetOf(int chapter, int verse) {
        // Zero-based: from 3:5, with ten verses in chapter 3, 4:1 gives 1 - 5 + 10 = 6.
        // Containment is not checked, so an earlier verse gives a negative value.
        int offset = verse - startVerse;
        BibleData bibleData = BibleData.getInstance();
        int startBookIndex = bibleData.chapterVerseStart(book);
        for (int c = startChapter; c < chapter; c++) {
            offset += bibleData.verseCount(startBookIndex + c - 1);
        }
        return offset;
    }

    /**
     * A negative sixth constructor value counts the same as none.
     */
    public boolean hasExtra() {
        return extra >= 0;
    }

    /**
     * Find the verse reached from a Hebrew span position after advancing by a length.
     *
     * @param ref                   ref.book, ref.chapter, ref.verse will be set
     * @param positionOfOffsetStart A 1-based span position inside this range.
     * @param lengthOfSelection     The length to advance past the start position.
     */
    public void selectRange(
            VerseId ref, int positionOfOffsetStart, int lengthOfSelection,
            List<? extends CharSequence> categories, SparseArray<ChapterText> chapters) {
        // c, i and p are zero-based; p is the first verse used in the start chapter.
        int c = startChapter - 1;
        ChapterText chapterText = chapters.get(c);
        int i = positionOfOffsetStart - 1;
        int p = startVerse - 1;

        // Take initial postion into account
        int cParagraphs = 0;
        {
            // Spans before startVerse lie outside the range, so i does not count them.
            Position[] spans = chapterText.hebrewSpans;
            int k = 0;
            for (int j = 0, len = spans.length; j < len; j++) {
                Position span = spans[j];
                if (span.chapter >= startVerse) break;
                k++;
            }
            cParagraphs = k;
        }

        int cChapters = 0;
        // Step over whole chapters while i lies past their spans; cChapters gathers the verses
        // passed so idx can index categories. Later chapters start at verse 0 with no skipped
        // spans.
        while (i >= chapterText.hebrewSpans.length - cParagraphs) {
            cChapters += (chapterText.verseCount - p);
            i -= chapterText.hebrewSpans.length - cParagraphs;
            c++;
            chapterText = chapters.get(c);
            cParagraphs = p = 0;
        }

        int v = 0;
        int vThreshold = 0;
        if (i >= 0) {
            // A span's chapter field is read as a 1-based verse and its verse field as an offset
            // into that verse's paragraph. An offset equal to the paragraph length means the span
            // ends the verse, so the walk starts at the next one.
            Position span = chapterText.hebrewSpans[i + cParagraphs];
            v = span.chapter - 1;
            vThreshold = span.verse;
            if (vThreshold == chapterText.getHebrewParagraphLength(v)) {
                v++;
                vThreshold = 0;
            }
        } else {
            // A position of zero or less starts at the range's first verse.
            v = startVerse - 1;
            vThreshold = 0;
        }

        int cVerses = v - p;
        int idx = cChapters + cVerses;
        // idx already counts this verse; only the chapter moves on.
        if (v == chapterText.verseCount) {
            v = 0;
            c++;
            chapterText = chapters.get(c);
        }

        int cLength = 0;
        // A length of zero or less returns the starting verse.
        for (; cLength < lengthOfSelection; ) {
            // Each verse adds its paragraph text past vThreshold, its category label plus one when
            // entered from the start, and one separator from the second on. Example: paragraphs 40
            // and 30, labels 5, length 60: 46, then 46 + 37 = 83 reaches 60, so the second verse
            // is returned.
            int count = chapterText.getHebrewParagraphLength(v) - vThreshold;
            int catLen = 0;
            if (vThreshold == 0) {
                catLen = categories.get(idx).length() + 1;
            }
            int paraLineLen = 0;
            if (cLength > 0) {
                paraLineLen = 1;
            }
            // Reaching the length exactly also stops, so the result is the verse holding the
            // selection's end.
            if ((cLength + count + catLen + paraLineLen) >= lengthOfSelection)
                break;
            cLength += count + catLen + paraLineLen;
            v++;
            idx++;
            if (v >= chapterText.verseCount) {
                v = vThreshold = 0;
                c++;
                chapterText = chapters.get(c);
            }
            vThreshold = 0;
        }

        ref.book = book;
        ref.chapter = c + 1;
        ref.verse = v + 1;
    }

    /**
     * Convert a verse offset inside this range to a position.
     *
     * @param pos      pos.book, pos.chapter, pos.verse will be set
     * @param idx      A 0-based offset from startChapter, startVerse.
     * @param chapters Chapters keyed by zero-based chapter index.
     */
    public void toPosition(
            TextLocation pos, int idx, SparseArray<ChapterText> chapters) {
        // Inverse of offsetOf using the loaded verse counts: from 3:5 with ten verses in chapter
        // 3, idx 7 lands on 4:2.
        int v = startVerse - 1;
        int c = startChapter;
        ChapterText chapterText = chapters.get(c - 1);
        for (; ; ) {
            if (idx < (chapterText.verseCount - v)) {
                break;
            }
            idx -= (chapterText.verseCount - v);
            c++;
            chapterText = chapters.get(c - 1);
            v = 0;
        }

        pos.book = book;
        pos.chapter = c;
        pos.verse = v + idx + 1;
    }

    /**
     * Find the verse reached from an English span position after advancing by a length.
     *
     * @param pos                   pos.book, pos.chapter, pos.verse will be set
     * @param positionOfOffsetStart A 1-based span position inside this range.
     * @param lengthOfSelection     The length to advance past the start position.
     */
    public void toPositionRange(
            TextLocation pos, int positionOfOffsetStart, int lengthOfSelection,
            List<? extends CharSequence> categories, SparseArray<ChapterText> chapters) {
        // Same walk as selectRange over English spans and lengths; a change to one belongs in
        // both.
        int c = startChapter - 1;
        ChapterText chapterText = chapters.get(c);
        int i = positionOfOffsetStart - 1;
        int p = startVerse - 1;

        // Take initial postion into account
        int cParagraphs = 0;
        {
            Position[] spans = chapterText.englishSpans;
            int k = 0;
            for (int j = 0, len = spans.length; j < len; j++) {
                Position span = spans[j];
                if (span.chapter >= startVerse) break;
                k++;
            }
            cParagraphs = k;
        }

        int cChapters = 0;
        while (i >= chapterText.englishSpans.length - cParagraphs) {
            cChapters += (chapterText.verseCount - p);
            i -= chapterText.englishSpans.length - cParagraphs;
            c++;
            chapterText = chapters.get(c);
            cParagraphs = p = 0;
        }

        int v = 0;
        int vThreshold = 0;
        if (i >= 0) {
            Position span = chapterText.englishSpans[i + cParagraphs];
            v = span.chapter - 1;
            vThreshold = span.verse;
            if (vThreshold == chapterText.getEnglishParagraphLength(v)) {
                v++;
                vThreshold = 0;
            }
        } else {
            v = startVerse - 1;
            vThreshold = 0;
        }

        int cVerses = v - p;
        int idx = cChapters + cVerses;
        if (v == chapterText.verseCount) {
            v = 0;
            c++;
            chapterText = chapters.get(c);
        }

        int cLength = 0;
        for (; cLength < lengthOfSelection; ) {
            int count = chapterText.getEnglishParagraphLength(v) - vThreshold;
            int catLen = 0;
            if (vThreshold == 0) {
                catLen = categories.get(idx).length() + 1;
            }
            int paraLineLen = 0;
            if (cLength > 0) {
                paraLineLen = 1;
            }
            if ((cLength + count + catLen + paraLineLen) >= lengthOfSelection)
                break;
            cLength += count + catLen + paraLineLen;
            v++;
            idx++;
            if (v >= chapterText.verseCount) {
                v = vThreshold = 0;
                c++;
                chapterText = chapters.get(c);
            }
            vThreshold = 0;
        }

        pos.book = book;
        pos.chapter = c + 1;
        pos.verse = v + 1;
    }

    public boolean isMultiChapter() {
        return startChapter != endChapter;
    }
}
