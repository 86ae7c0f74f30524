/*
 * Checks that a licence check still pending answers its listeners later on the main looper, that a
 * listener removed before then gets nothing, and that once a result is known a new caller is
 * answered at once. It then checks that the denial is saved through the policy into the "licence"
 * preferences: a new policy over those preferences refuses access and allows no retry, while one
 * over other preferences still allows a retry.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.vending.licensing.Obfuscator;
import com.android.vending.licensing.Policy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest
{
  static class Recorder implements LicenseManager.Listener
  {
    Boolean denied;

    @Override
    public void onResult(boolean denied)
    {
      this.denied = denied;
    }
  }

  @Test
  public void checkAccessIsDeniedAndKept()
  {
    final Context context = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = context.getSharedPreferences("licence", Context.MODE_PRIVATE);
    // A one-element array lets the anonymous provider hand back the settings object it receives,
    // so new SimplePolicy instances can be built with it later.
    final Obfuscator[] obfuscator = new Obfuscator[1];
    final LicenseManager.PolicyProvider provider = new LicenseManager.PolicyProvider()
    {
      @Override
      public String getPublicKey()
      {
        return "";
      }

      @Override
      public Policy createPolicy(Context context, Obfuscator settings)
      {
        obfuscator[0] = settings;
        return new SimplePolicy(prefs, settings);
      }
    };
    final LicenseManager manager = LicenseManager.getInstance(context);
    final Recorder first = new Recorder(), removed = new Recorder(), later = new Recorder();

    // A true return means the answer is not yet known and will come through the listener.
    assertTrue(manager.checkAccess(provider, first));
    assertTrue(manager.checkAccess(provider, removed));
    manager.removeListener(removed);
    assertNull(first.denied);
    // Running the main looper's queue delivers the pending result; until then no listener has been
    // called.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Boolean.TRUE, first.denied);
    // removed was taken out before delivery, so it never hears the result.
    assertNull(removed.denied);

    assertFalse(manager.checkAccess(provider, later)); // decided: answered at once
    assertEquals(Boolean.TRUE, later.denied);

    // the NOT_LICENSED answer is kept, obfuscated, for a new SimplePolicy
    assertTrue(new SimplePolicy(context.getSharedPreferences("other", Context.MODE_PRIVATE), obfuscator[0]).mayRetry());
    final SimplePolicy kept = new SimplePolicy(prefs, obfuscator[0]);
    assertFalse(kept.mayRetry());
    assertFalse(kept.allowAccess());
  }
}
