/*
 * Shows a toast on the unlock activity saying the unlock failed because verification did not pass,
 * once per run.
 */
package rallania.ui;

import app.settings.ui.Helpers;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockFailedRunnable3 implements Runnable {
  public final UnlockActivity activity;

  @Override
  public final void run() {
    Helpers.showToast(activity, "解锁失败：验证不通过");
  }

  public UnlockFailedRunnable3(final UnlockActivity activity) {
    this.activity = activity;
  }
}
