// Stand-in for the licensing library com.android.vending.licensing, which cannot be had here.
// The licence server is stood in for and always answers NOT_LICENSED; the policy decides from that answer.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker
{
  private final Policy policy;
  private final Handler handler;

  /**
   * The key goes unread here; the library rejects an invalid one.
   */
  public LicenseChecker(Context context, Policy policy, String publicKey)
  {
    this.policy = policy;
    handler = new Handler(context.getMainLooper());
  }

  public synchronized void checkAccess(final LicenseCheckerCallback callback)
  {
    // the server's answer arrives later, as from the licensing service
    handler.post(() -> {
      policy.processServerResponse(Policy.LicenseResponse.NOT_LICENSED, new ResponseData(""));
      if (policy.allowAccess())
        callback.allow(new LicenseCheckerCallback.Response(LicenseCheckerCallback.Response.Reason.LICENSED));
      else
        callback.dontAllow(new LicenseCheckerCallback.Response(LicenseCheckerCallback.Response.Reason.UNLICENSED));
    });
  }

  public synchronized void onDestroy()
  {
    handler.removeCallbacksAndMessages(null);
  }
}
