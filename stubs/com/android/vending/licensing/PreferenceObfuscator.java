// Stand-in for the licensing library com.android.vending.licensing, which cannot be had here.
package com.android.vending.licensing;

import android.content.SharedPreferences;
import android.util.Log;

/** Keeps values in SharedPreferences through an Obfuscator; puts are kept until commit(). */
public class PreferenceObfuscator
{
  private final SharedPreferences preferences;
  private final Obfuscator obfuscator;
  private SharedPreferences.Editor editor;

  public PreferenceObfuscator(SharedPreferences preferences, Obfuscator obfuscator)
  {
    this.preferences = preferences;
    this.obfuscator = obfuscator;
  }

  public void putString(String key, String value)
  {
    if (editor == null)
      editor = preferences.edit();
    editor.putString(key, obfuscator.obfuscate(value, key));
  }

  public String getString(String key, String defValue)
  {
    final String value = preferences.getString(key, null);
    if (value == null)
      return defValue;
    try
    {
      return obfuscator.unobfuscate(value, key);
    }
    catch (ValidationException e)
    {
      Log.w("PreferenceObfuscator", "Validation error while reading preference: " + key);
      return defValue;
    }
  }

  public void commit()
  {
    if (editor != null)
    {
      editor.commit();
      editor = null;
    }
  }
}
