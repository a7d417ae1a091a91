/*
 * When run, registers the activity's usbReceiver with its intentFilter, so the registration can be
 * posted as a Runnable.
 */
package rallania.ui;

import com.lannezo.rallania.ConnectActivity;

public final class RegisterReceiverTask implements Runnable {
    public final ConnectActivity activity;

    public RegisterReceiverTask(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.registerReceiver(activity.usbReceiver, activity.intentFilter);
    }
}
