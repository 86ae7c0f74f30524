// Stand-in for the licensing library com.android.vending.licensing, which cannot be had here.
package com.android.vending.licensing;

public interface LicenseCheckerCallback
{
  void allow(Response response);

  void dontAllow(Response response);

  void applicationError(ApplicationErrorCode errorCode);

  enum ApplicationErrorCode
  {
    SERVER_FAILURE
  }

  final class Response
  {
    public enum Reason
    {
      LICENSED, UNLICENSED, NO_SERVICE
    }

    public final Reason reason;

    public Response(Reason reason)
    {
      this.reason = reason;
    }
  }
}
