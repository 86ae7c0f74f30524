/*
 * Immutable book, chapter and verse triple fixed by the constructor.
 */
package app.bible.text;

public class Position
{
  public final int book;
  public final int chapter;
  public final int verse;

  public Position(int book, int chapter, int verse)
  {
    this.book = book;
    this.chapter = chapter;
    this.verse = verse;
  }
}
