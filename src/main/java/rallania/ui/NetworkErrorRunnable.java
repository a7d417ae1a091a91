/*
 * Shows a toast on the unlock activity saying the network connection failed, once each time it is
 * run.
 */
package rallania.ui;

import app.settings.ui.Helpers;

import com.lannezo.rallania.UnlockActivity;

public final class NetworkErrorRunnable implements Runnable {
  public final UnlockActivity activity;

  @Override
  public final void run() {
    Helpers.showToast(activity, "网络连接失败");
  }

  public NetworkErrorRunnable(final UnlockActivity activity) {
    this.activity = activity;
  }
}
