package app.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public final class RateDialog
{
  public static AlertDialog create2(final Activity activity)
  {
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Any other button, here only the negative one, skips straight to closing the activity.
        if (which == DialogInterface.BUTTON_POSITIVE) {
          final String url = "market://details?id=" + activity.getPackageName();
          final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          try {
            activity.startActivity(intent);
          }
          catch (ActivityNotFoundException e)
          {
            Toast.makeText(activity, "Google Play not available", Toast.LENGTH_LONG).show();
          }
        }
        if (activity instanceof RateDialog.Dismissable)
          ((RateDialog.Dismissable)activity).dismiss();
        else
          activity.finish();
      }
    };
    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(DialogStrings.title)
                                                          .setMessage(DialogStrings.message)
                                                          .setCancelable(false)
                                                          .setPositiveButton(DialogStrings.positiveButton, listener)
                                                          .setNegativeButton(DialogStrings.negativeButton, listener)
                                                          .create();
    // Returned unshown; the caller must call show().
    return dialog;
  }

  /**
   * Lets an activity replace finish() with its own close handling when the dialog is answered.
   */
  public static interface Dismissable
  {
    void dismiss();
  }
}
