// Stand-in for the licensing library com.android.vending.licensing, which cannot be had here.
package com.android.vending.licensing;

public interface Obfuscator
{
  String obfuscate(String original, String key);

  String unobfuscate(String obfuscated, String key) throws ValidationException;
}
