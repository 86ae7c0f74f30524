/*
 * Mutable start and end pair whose length is end minus start; for example, [50, 90) has length 40.
 */
package app.bible.text;

public final class Range
{
  public int start;
  public int end;

  public Range(int start, int end)
  {
    this.start = start;
    this.end = end;
  }

  public int length()
  {
    return end - start;
  }
}
