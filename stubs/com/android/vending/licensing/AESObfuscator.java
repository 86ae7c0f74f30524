// Stand-in for the licensing library com.android.vending.licensing, which cannot be had here.
package com.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-GCM with a key derived from salt, package name and device id; the value's key is authenticated with it. */
public class AESObfuscator implements Obfuscator
{
  private static final int IV_LENGTH = 12;
  private final SecretKeySpec secret;
  private final SecureRandom random = new SecureRandom();

  public AESObfuscator(byte[] salt, String applicationId, String deviceId)
  {
    try
    {
      SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
      PBEKeySpec spec = new PBEKeySpec((applicationId + deviceId).toCharArray(), salt, 1024, 128);
      secret = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
    }
    catch (GeneralSecurityException e)
    {
      throw new RuntimeException("Invalid environment", e);
    }
  }

  private Cipher cipher(int mode, byte[] iv, String key) throws GeneralSecurityException
  {
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(mode, secret, new GCMParameterSpec(128, iv));
    cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
    return cipher;
  }

  @Override
  public String obfuscate(String original, String key)
  {
    if (original == null)
      return null;
    try
    {
      byte[] iv = new byte[IV_LENGTH];
      random.nextBytes(iv);
      byte[] data = cipher(Cipher.ENCRYPT_MODE, iv, key).doFinal(original.getBytes(StandardCharsets.UTF_8));
      byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
      System.arraycopy(data, 0, out, IV_LENGTH, data.length);
      return Base64.encodeToString(out, Base64.NO_WRAP);
    }
    catch (GeneralSecurityException e)
    {
      throw new RuntimeException("Invalid environment", e);
    }
  }

  @Override
  public String unobfuscate(String obfuscated, String key) throws ValidationException
  {
    if (obfuscated == null)
      return null;
    try
    {
      byte[] in = Base64.decode(obfuscated, Base64.DEFAULT);
      if (in.length < IV_LENGTH)
        throw new ValidationException("Data too short: " + obfuscated);
      byte[] data = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_LENGTH), key).doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
      return new String(data, StandardCharsets.UTF_8);
    }
    catch (IllegalArgumentException | GeneralSecurityException e)
    {
      throw new ValidationException(e.getMessage() + ": " + obfuscated);
    }
  }
}
