package app.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.licensing.c_2;
import com.android.vending.licensing.f;
import com.android.vending.licensing.g;
import com.android.vending.licensing.j;
import com.android.vending.licensing.k;

import java.util.HashSet;
import java.util.Set;

public final class LicenseManager
{
  private final Context context;
  private final Handler handler;
  private final Set<Listener> listeners;

  private volatile State state = State.INIT;

  private f checker;

  private static LicenseManager instance;

  private LicenseManager(Context context)
  {
    this.context = context;
    handler = new Handler(Looper.getMainLooper());
    listeners = new HashSet<Listener>();
  }

  private synchronized void setState(State state)
  {
    this.state = state;
    switch (state)
    {
      case FATAL:
      case DENIED:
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
      checker.m();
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
      if (checker == null)
      {
        final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String applicationId = context.getPackageName();
        final c_2 policy = new c_2(salt, applicationId, deviceId);

        // Construct the LicenseChecker with a policy.
        checker = new f(context, policyProvider.createPolicy(context, policy), policyProvider.getPublicKey());
      }
      checker.f(callback);
      return true;
    }

    else if (state == State.WORKING)
      listeners.add(listener);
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

  private final g callback = new g()
  {
    @Override
    public void c(g.b_2 response)
    {
      setState(State.DONE);
    }

    @Override
    public void a(g.b_2 response)
    {
      setState(response.a == g.b_2.a_2.UNLICENSED ? State.DENIED : response.a == g.b_2.a_2.NO_SERVICE ? State.FATAL : State.ERROR);
    }

    @Override
    public void b(g.a_2 errorCode)
    {
      setState(errorCode == g.a_2.SERVER_FAILURE ? State.INIT : State.ERROR);
    }
  };

  public interface PolicyProvider
  {
    String getPublicKey();

    k createPolicy(Context context, j settings);
  }

  public interface Listener
  {
    void onResult(boolean denied);
  }
}
