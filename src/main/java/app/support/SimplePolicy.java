package app.support;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.licensing.Obfuscator;
import com.android.vending.licensing.Policy;
import com.android.vending.licensing.PreferenceObfuscator;
import com.android.vending.licensing.ResponseData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Allows access while the last response was LICENSED and the
 * server-supplied validity timestamp has not passed
 */
public class SimplePolicy implements Policy
{
  private final String lastResponseKey;
  private final String validityKey;

  private final PreferenceObfuscator store;

  private Policy.LicenseResponse lastResponse;
  private long validityTimestamp;

  public SimplePolicy(SharedPreferences preferences, Obfuscator settings)
  {
    this(preferences, settings, "LVL_lastResponse", "LVL_validityTimestamp");
  }

  public SimplePolicy(SharedPreferences preferences, Obfuscator settings, String lastResponseKey, String validityKey)
  {
    store = new PreferenceObfuscator(preferences, settings);
    this.lastResponseKey = lastResponseKey;
    this.validityKey = validityKey;

    // A missing response leaves lastResponse null and a missing timestamp reads as 0, so access is
    // denied until a LICENSED answer is stored.
    final String json = store.getString(lastResponseKey, null);
    lastResponse = json == null ? null : Policy.LicenseResponse.valueOf(json);
    final String ts = store.getString(validityKey, "0");
    validityTimestamp = Long.parseLong(ts);
  }

  private void save()
  {
    store.putString(validityKey, Long.toString(validityTimestamp));
    store.putString(lastResponseKey, lastResponse.name());
    store.commit();
  }

  /**
   * Splits on '&' and each piece at its first '=', URL-decoding both sides. A piece without '='
   * becomes a key with an empty value, and a repeated key keeps its last value; for example,
   * "VT=5000&x" gives {VT=5000, x=""}. Null or empty input yields an empty map.
   */
  private static Map<String, String> parseExtras(String extras)
  {
    final Map<String, String> params = new HashMap<String, String>();
    if (TextUtils.isEmpty(extras))
    {
      Log.w("SimplePolicy", "Empty extras");
      return params;
    }
    try
    {
      for (String k : extras.split("&"))
      {
        final int i = k.indexOf('=');
        final String key;
        final String val;
        if (i < 0)
        {
          key = URLDecoder.decode(k, "UTF-8");
          val = "";
        }
        else
        {
          key = URLDecoder.decode(k.substring(0, i), "UTF-8");
          val = URLDecoder.decode(k.substring(i + 1), "UTF-8");
        }
        params.put(key, val);
      }
    }
    catch (UnsupportedEncodingException e)
    {
      // This can't happen.
      Log.w("SimplePolicy", "Invalid syntax error while decoding extras data from server.");
    }
    return params;
  }

  private static long parseValidity(String s)
  {
    try
    {
      // A missing VT arrives as null, which parseLong also rejects, so it too gets the grace
      // period. For example, at clock 1000 ms the result is 61000.
      return Long.parseLong(s);
    }
    catch (NumberFormatException e) // server supplied invalid data
    {
      return System.currentTimeMillis() + 60000L; // one minute
    }
  }

  @Override
  public void processServerResponse(Policy.LicenseResponse response, ResponseData rawData)
  {
    // Set before the switch, so any other response still replaces the in-memory value and makes
    // allowAccess false, but is not saved and leaves the timestamp unchanged.
    lastResponse = response;
    long validityTimestamp;
    switch (response)
    {
      case LICENSED:
        Map<String, String> extras = parseExtras(rawData.extra);
        validityTimestamp = parseValidity(extras.get("VT")); // validity timestamp, in ms
        break;
      case NOT_LICENSED:
        // Zero is already past, so access stays denied by the timestamp as well.
        validityTimestamp = 0;
        break;
      default:
        return;
    }
    this.validityTimestamp = validityTimestamp;
    save();
  }

  @Override
  public boolean allowAccess()
  {
    long now = System.currentTimeMillis();
    // A timestamp equal to now still allows; access ends once the clock passes it.
    return lastResponse == Policy.LicenseResponse.LICENSED && now <= validityTimestamp;
  }

  @Override
  public long getRetryUntil()
  {
    return 0;
  }

  @Override
  public long getValidityTimestamp()
  {
    return validityTimestamp;
  }

  @Override
  public boolean mayRetry()
  {
    // Only NOT_LICENSED blocks retries; a null response, before any answer, permits them.
    return lastResponse != Policy.LicenseResponse.NOT_LICENSED;
  }

  @Override
  public long getMaxRetries()
  {
    return 0;
  }

  @Override
  public long getRetryCount()
  {
    return 0;
  }
}
