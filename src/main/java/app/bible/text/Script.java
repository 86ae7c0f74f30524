/*
 * Defines text scripts, each with a regex of characters to discard and a byte code. cleanText
 * normalizes the text, strips combining marks, turns each run matching the script's pattern into a
 * space and collapses repeated whitespace. It returns null when nothing but whitespace remains.
 * The normalizer is chosen once by SDK level: NFD on GINGERBREAD or later, a manual character
 * mapping before that.
 */
package app.bible.text;

import android.os.Build;
import android.text.TextUtils;

import java.text.Normalizer;
import java.util.Locale;

public enum Script
{
  /**
   * ENGLISH and ERASHI share one pattern and code 0; HEBREW and RASHI share the other pattern and
   * code 1.
   */
  ENGLISH("[^a-zA-Z]+") { @Override public byte code() { return 0; } },
  HEBREW("[^\u05d0-\u05ea]+") { @Override public byte code() { return 1; } },
  RASHI("[^\u05d0-\u05ea]+") { @Override public byte code() { return 1; } },
  ERASHI("[^a-zA-Z]+") { @Override public byte code() { return 0; } };

  public abstract byte code();

  private final String pattern;

  Script(String regex)
  {
    this.pattern = regex;
  }

  public String cleanText(final String text)
  {
    // NFD splits a letter with marks into base plus combining marks, which the \p{M} pass then
    // removes.
    final String normalized = normalizer.normalize(text)
                                        .replaceAll("\\p{M}", "")
                                        .replaceAll(pattern, " ")
                                        .replaceAll("\\s{2,}", " ");
    // Only the emptiness check uses the trimmed text; a non-null result can still begin or end
    // with a space.
    return TextUtils.isEmpty(normalized.trim()) ? null : normalized;
  }

  public String shortCode()
  {
    // Takes the first two letters of the constant name, for example "er" for ERASHI.
    return name().substring(0, 2).toLowerCase(Locale.ENGLISH);
  }

  private static final TextNormalizer normalizer;

  static
  {
    // Runs after the enum constants exist; cleanText only reads the normalizer when called.
    normalizer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? new NfdNormalizer() : new LegacyNormalizer();
  }

  private interface TextNormalizer
  {
    String normalize(String text);
  }

  /**
   * Normalizer available only in API 9
   */
  private static class NfdNormalizer implements TextNormalizer
  {
    @Override public String normalize(String text)
    {
      return Normalizer.normalize(text, Normalizer.Form.NFD);
    }
  }

  private static class LegacyNormalizer implements TextNormalizer
  {
    @Override public String normalize(String text)
    {
      int length = text.length();
      StringBuilder sb = new StringBuilder(length);
      for (int i = 0; i < length; ++i)
      {
        char c = text.charAt(i);
        if (c >= '\ufb30' && c <= '\ufb4a')
          c = (char)(c - ('\ufb30' - '\u05d0'));
        else if (c >= '\ufb2a' && c <= '\ufb2d')
          c = '\u05e9';
        else if (c == '\ufb4b')
          c = '\u05d5';
        sb.append(c);
      }
      return sb.toString();
    }
  }
}
