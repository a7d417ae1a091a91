/*
 * When run, it shows a toast saying the device is not a fastboot device.
 */
package rallania.ui;

import com.lannezo.rallania.FastbootActivity;

import app.settings.ui.Helpers;

public final class NotFastbootRunnable implements Runnable {

    public final FastbootActivity activity;

    public NotFastbootRunnable(FastbootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Helpers.showToast(activity, "非fastboot设备");
    }
}
