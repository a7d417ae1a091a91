package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

/**
 * Copies the loaded price into the status view; it must be posted to the UI thread.
 */
public final class UnlockStatusUpdater implements Runnable {
  public final UnlockActivity activity;

  @Override
  public final void run() {
    activity.statusView.setText(activity.price);
  }

  public UnlockStatusUpdater(final UnlockActivity activity) {
    this.activity = activity;
  }
}
