// Stand-in for the licensing library com.android.vending.licensing, which cannot be had here.
package com.android.vending.licensing;

public class ValidationException extends Exception
{
  public ValidationException(String message)
  {
    super(message);
  }
}
