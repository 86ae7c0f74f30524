/*
 * Runs one shared license check at a time and reports denials to waiting listeners. checkAccess
 * starts a check from INIT or ERROR, joins one already WORKING, and answers at once in DENIED or
 * FATAL; the library callback then moves the state through setState. Only DENIED and FATAL reach
 * listeners, posted to the main thread. DONE and ERROR drop the listeners and checker without
 * notifying, and SERVER_FAILURE resets to INIT while keeping both.
 */
package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.Obfuscator;
import com.android.vending.licensing.Policy;

import java.util.HashSet;
import java.util.Set;

public final class LicenseManager
{
  private final Context context;
  private final Handler handler;
  /**
   * A HashSet, so adding the same listener twice still notifies it once.
   */
  private final Set<Listener> listeners;

  private volatile State state = State.INIT;

  private LicenseChecker checker;

  private static LicenseManager instance;

  private LicenseManager(Context context)
  {
    this.context = context;
    handler = new Handler(Looper.getMainLooper());
    listeners = new HashSet<Listener>();
  }

  /**
   * DENIED and FATAL are final: later checkAccess calls answer from the state without a new check.
   */
  private synchronized void setState(State state)
  {
    this.state = state;
    switch (state)
    {
      case FATAL:
      case DENIED:
        // Posting to the main looper runs listeners on the UI thread. notifyListeners then clears
        // them and destroys the checker.
        handler.post(() -> notifyListeners(state));
        break;
      case DONE:
      case ERROR:
        clearChecker();
        break;
    }
  }

  public static LicenseManager getInstance(Context context)
  {
    if (instance == null)
      instance = new LicenseManager(context.getApplicationContext());
    return instance;
  }

  private void notifyListeners(State result)
  {
    final boolean deny = result == State.DENIED;
    for (Listener l : listeners)
      l.onResult(deny);
    clearChecker();
  }

  private void clearChecker()
  {
    listeners.clear();
    if (checker != null)
    {
      checker.onDestroy();
      checker = null;
    }
  }

  public synchronized boolean checkAccess(final PolicyProvider policyProvider, Listener listener)
  {
    if (state == State.DENIED || state == State.FATAL)
    {
      listener.onResult(state == State.DENIED); // already decided
      return false;
    }

    if (state == State.INIT || state == State.ERROR) // idle
    {
      listeners.add(listener);
      state = State.WORKING;
      // A checker survives a SERVER_FAILURE reset and is reused; it is rebuilt only after cleanup
      // has nulled it.
      if (checker == null)
      {
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String applicationId = context.getPackageName();
        final AESObfuscator policy = new AESObfuscator(salt, applicationId, deviceId);

        // Construct the LicenseChecker with a policy.
        checker = new LicenseChecker(context, policyProvider.createPolicy(context, policy), policyProvider.getPublicKey());
      }
      checker.checkAccess(callback);
      return true;
    }

    else if (state == State.WORKING)
      listeners.add(listener);
    // Reached for WORKING, where the listener joins the pending check, and for DONE, where the
    // listener is neither stored nor called.
    return true;
  }

  public synchronized void removeListener(Listener listener)
  {
    listeners.remove(listener);
  }

  private enum State
  {
    INIT, WORKING, DONE, DENIED, ERROR, FATAL
  }

  // Placeholder salt; replace with the application's own 20 random bytes.
  private final static byte[] salt = new byte[]{
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
  };

  private final LicenseCheckerCallback callback = new LicenseCheckerCallback()
  {
    @Override
    public void allow(LicenseCheckerCallback.Response response)
    {
      setState(State.DONE);
    }

    @Override
    public void dontAllow(LicenseCheckerCallback.Response response)
    {
      // UNLICENSED denies, NO_SERVICE is fatal, and any other reason becomes a retryable ERROR.
      setState(response.reason == LicenseCheckerCallback.Response.Reason.UNLICENSED ? State.DENIED : response.reason == LicenseCheckerCallback.Response.Reason.NO_SERVICE ? State.FATAL : State.ERROR);
    }

    @Override
    public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode)
    {
      // SERVER_FAILURE returns to INIT without cleanup, so pending listeners and the checker wait
      // for the next checkAccess; other codes become ERROR.
      setState(errorCode == LicenseCheckerCallback.ApplicationErrorCode.SERVER_FAILURE ? State.INIT : State.ERROR);
    }
  };

  public interface PolicyProvider
  {
    String getPublicKey();

    Policy createPolicy(Context context, Obfuscator settings);
  }

  public interface Listener
  {
    void onResult(boolean denied);
  }
}
