/*
 * Wraps a StatusReceiver and, when run, runs owner.target.task; target and task are looked up at
 * run time, not at construction.
 */
package rallania.ui;

import com.lannezo.rallania.MainActivity.StatusReceiver;

public final class MainTaskRunnable implements Runnable {
  public final StatusReceiver owner;

  @Override
  public final void run() {
    owner.target.task.run();
  }

  public MainTaskRunnable(final StatusReceiver owner) {
    this.owner = owner;
  }
}
