package rallania.ui;

import com.lannezo.rallania.MainActivity;

/**
 * Sets the retry delay to 100 ms only while no state reply has come in; otherwise it leaves
 * the delay unchanged.
 */
public final class MainDelayRunnable implements Runnable {
  public final MainActivity activity;

  @Override
  public final void run() {
    if (!activity.stateReceived) {
      activity.retryDelayMillis = 100L;
    }
  }

  public MainDelayRunnable(final MainActivity activity) {
    this.activity = activity;
  }
}
