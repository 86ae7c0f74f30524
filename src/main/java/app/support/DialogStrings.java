/*
 * String resource ids that RateDialog uses for its title, message and two buttons.
 */
package app.support;

import com.altevia.tanachbible.R;

public final class DialogStrings
{
  public static final int title = R.string.title_rate;
  public static final int message = R.string.message_rate;
  public static final int positiveButton = R.string.filter_enable;
  public static final int negativeButton = R.string.filter_cancel;
}
