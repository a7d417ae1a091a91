package rallania.ui;

import com.lannezo.rallania.ConnectActivity;

public final class RegisterReceiverTask implements Runnable {
    public final ConnectActivity activity;

    public RegisterReceiverTask(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ConnectActivity activity = this.activity;
        activity.registerReceiver(activity.usbReceiver, activity.intentFilter);
    }
}
