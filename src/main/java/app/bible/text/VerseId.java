/*
 * Mutable verse reference that can also be packed into one int: book from bit 16 up, chapter in
 * bits 8 to 15, verse in bits 0 to 7. The default constructor gives book -1, which isValid
 * rejects, as it does any zero chapter or verse.
 */
package app.bible.text;

import java.io.Serializable;

/**
 * Bible book ID is zero-based,
 * chapter and verse numbers are one-based
 */
public class VerseId implements Serializable
{
  public int book;
  public int verse;
  public int chapter;

  public VerseId()
  {
    book = -1;
    verse = 0;
    chapter = 0;
  }

  public VerseId(final int book, final int chapter, final int verse)
  {
    this.book = book;
    this.chapter = chapter;
    this.verse = verse;
  }

  public VerseId(final VerseId other)
  {
    book = other.book;
    chapter = other.chapter;
    verse = other.verse;
  }

  public static int pack(final int book, int chapter, int verse)
  {
    // Chapter and verse are masked to 8 bits, so values above 255 wrap (256 becomes 0). For
    // example, pack(1, 2, 3) = 0x10203 = 66051.
    return book << 16 | ((chapter & 0xff) << 8) | (verse & 0xff);
  }

  public static int unpackBook(final int packed)
  {
    // The arithmetic shift keeps the sign, so a packed book of -1 unpacks as -1.
    return packed >> 16;
  }

  public static int unpackChapter(final int packed)
  {
    return (packed >> 8) & 0xff;
  }

  public static int unpackVerse(final int packed)
  {
    return packed & 0xff;
  }

  public int toPacked()
  {
    return pack(book, chapter, verse);
  }

  public boolean isValid()
  {
    return book >= 0 && chapter > 0 && verse > 0;
  }
}
