/*
 * Holds one string per language and picks one at display time.
 */
package app.bible.text;

import com.altevia.tanachbible.Language;

import java.io.Serializable;

public class LocalizedText implements Serializable
{
  public final String hebrewText;
  public final String englishText;
  public final String defaultText;

  public LocalizedText(String hebrewText, String englishText, String defaultText)
  {
    this.hebrewText = hebrewText;
    this.englishText = englishText;
    this.defaultText = defaultText;
  }

  /**
   * ENGLISH gets englishText, falling back to defaultText when that is null; every other language
   * gets hebrewText with no fallback.
   */
  public final String localize(Language currentLanguage)
  {
    return currentLanguage == Language.ENGLISH ? (englishText != null ? englishText : defaultText) : hebrewText;
  }
}
