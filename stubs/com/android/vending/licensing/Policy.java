// Stand-in for the licensing library com.android.vending.licensing, which cannot be had here.
package com.android.vending.licensing;

public interface Policy
{
  enum LicenseResponse
  {
    LICENSED, NOT_LICENSED
  }

  void processServerResponse(LicenseResponse response, ResponseData rawData);

  boolean allowAccess();

  long getRetryUntil();

  long getValidityTimestamp();

  boolean mayRetry();

  long getMaxRetries();

  long getRetryCount();
}
