/*
 * Holds one shared index of books, chapters and text-slot boundaries. load builds it from an
 * ObjectInputStream, and getInstance returns it. Each boundary array stores inclusive end indices,
 * so a slot's extent comes from its own end and the previous slot's end. Lookups chain from a book
 * to chapters through bookChapterEnds, and from a chapter to slots in verseEnds through
 * chapterVerseEnds.
 */
package app.bible.text;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Access point to the static bible index data read from a stream
 */
public final class BibleData
{
  public final LocalizedText[] books;
  public final LocalizedText[] chapters;
  private final int[] bookChapterEnds;
  private final int[] chapterEnds;
  private final int[] chapterVerseEnds;
  private final int[] verseStarts;
  private final int[] verseEnds;

  private static BibleData instance = null;

  /**
   * Reads must follow the stream's write order exactly. Every array is consumed even where no
   * method here reads the field, or later casts would get the wrong object.
   */
  private BibleData(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    books = readTexts(in, false);
    chapters = readTexts(in, false);
    bookChapterEnds = (int[])in.readObject();
    chapterEnds = (int[])in.readObject();
    chapterVerseEnds = (int[])in.readObject();
    verseStarts = (int[])in.readObject();
    verseEnds = (int[])in.readObject();
  }

  public static void load(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // Replaces any earlier instance. getInstance returns null until this has run.
    instance = new BibleData(in);
  }

  /**
   * Builds a start-inclusive, end-exclusive Range. With index {49, 89}, i = 1 gives [50, 90), 40
   * entries; i = 0 always starts at 0.
   */
  private static Range rangeOf(int[] index, int i)
  {
    final int start = i == 0 ? 0 : index[i - 1] + 1;
    return new Range(start, index[i] + 1);
  }

  public static BibleData getInstance()
  {
    return instance;
  }

  private static LocalizedText[] readTexts(ObjectInputStream in, boolean missingEnglish) throws IOException, ClassNotFoundException
  {
    String[] hebrewTexts = (String[])in.readObject();
    // With missingEnglish set, no English array is read from the stream and every English entry is
    // null, so localize falls back to the default text.
    String[] englishTexts = missingEnglish ? new String[hebrewTexts.length] : (String[])in.readObject();
    String[] defaultTexts = (String[])in.readObject();
    LocalizedText[] result = new LocalizedText[hebrewTexts.length];
    for (int i = 0; i < result.length; i++)
      result[i] = new LocalizedText(hebrewTexts[i], englishTexts[i], defaultTexts[i]);
    return result;
  }

  public Range chapterRange(int book)
  {
    return rangeOf(bookChapterEnds, book);
  }

  public int verseCount(int chapterId)
  {
    // Chapter 0 takes the previous end as -1, so its count is verseEnds[0] + 1.
    final int start = chapterId > 0 ? verseEnds[chapterId - 1] : -1;
    return verseEnds[chapterId] - start;
  }

  public int verseCountAt(int chapter, int verse)
  {
    final int start = chapter > 0 ? chapterVerseEnds[chapter - 1] : -1;
    // verse is one-based here: verse 1 lands on slot chapterVerseEnds[chapter - 1] + 1, the
    // chapter's first.
    return verseCount(start + verse);
  }

  public Range chapterVerseRange(int chapterId)
  {
    return rangeOf(chapterVerseEnds, chapterId);
  }

  public int chapterVerseStart(int chapterId)
  {
    return chapterId > 0 ? chapterVerseEnds[chapterId - 1] + 1 : 0;
  }

  public int bookOfChapter(int chapterId)
  {
    // Returns the first book whose inclusive chapter end reaches chapterId; ids past every end map
    // to the last book.
    for (int i = 0; i < books.length; ++i)
      if (chapterId <= bookChapterEnds[i])
        return i;
    return books.length - 1;
  }

  public int absoluteVerseIndex(int chapter, int verse, int offset)
  {
    int verseStart = (chapter > 0 ? chapterVerseEnds[chapter - 1] : -1) + verse;
    // Adds offset to the inclusive end of the slot before the verse's slot, or -1 for the first.
    // For example, chapter 0, verse 2 gives offset + verseEnds[0].
    return offset + (verseStart > 0 ? verseEnds[verseStart - 1] : -1);
  }

  public Range verseRange(int chapterId)
  {
    return rangeOf(verseEnds, chapterId);
  }

  public boolean hasNextVerse(int chapter, int verse)
  {
    // verse is compared with length - 1, so it is zero-based here. Only the final verse of the
    // final chapter has no successor.
    return chapter != chapters.length - 1 || verse != chapterVerseRange(chapter).length() - 1;
  }

  public boolean isLastVerseInChapter(int chapter, int verse)
  {
    return verse == chapterVerseRange(chapter).length() - 1;
  }
}
