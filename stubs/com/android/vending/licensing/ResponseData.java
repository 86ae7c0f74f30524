// Stand-in for the licensing library com.android.vending.licensing, which cannot be had here.
package com.android.vending.licensing;

/** The licence server's answer; only its extra data ("VT=..." etc.) is read by a Policy. */
public class ResponseData
{
  public final String extra;

  public ResponseData(String extra)
  {
    this.extra = extra;
  }
}
