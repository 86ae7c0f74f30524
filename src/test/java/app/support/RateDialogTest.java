/*
 * Exercises the two buttons of the rating dialog from RateDialog.create2 in three cases: rating
 * when the store link opens, rating when no activity can open it, and closing from an activity
 * that implements RateDialog.Dismissable. In both rating cases the activity finishes; closing
 * calls dismiss and neither finishes the activity nor starts anything.
 */
package app.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest
{
  /**
   * Records whether the dialog called dismiss, so the test can tell the closing path apart from
   * finishing.
   */
  public static class DismissableActivity extends Activity implements RateDialog.Dismissable
  {
    boolean dismissed;

    @Override
    public void dismiss()
    {
      dismissed = true;
    }
  }

  private static void click(Activity activity, int which)
  {
    final AlertDialog dialog = RateDialog.create2(activity);
    dialog.show();
    dialog.getButton(which).performClick();
    // Idling the main looper lets anything the click posted run before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void buttonsRateAndClose()
  {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    click(activity, DialogInterface.BUTTON_POSITIVE);
    final Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    assertTrue(activity.isFinishing());

    final Activity noStore = Robolectric.buildActivity(Activity.class).setup().get();
    // With checkActivities on, Robolectric makes startActivity throw when no activity resolves the
    // intent, which here means the market link cannot open, and the dialog shows a toast instead.
    shadowOf(noStore.getApplication()).checkActivities(true);
    click(noStore, DialogInterface.BUTTON_POSITIVE);
    assertEquals("Google Play not available", ShadowToast.getTextOfLatestToast());
    assertTrue(noStore.isFinishing());

    final DismissableActivity dismissable = Robolectric.buildActivity(DismissableActivity.class).setup().get();
    click(dismissable, DialogInterface.BUTTON_NEGATIVE);
    assertTrue(dismissable.dismissed);
    assertFalse(dismissable.isFinishing());
    assertNull(shadowOf(dismissable).getNextStartedActivity());
  }
}
