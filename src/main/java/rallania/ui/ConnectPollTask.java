/*
 * Polls the device list for a ConnectActivity: while its state stays 0, it runs the adb prefix
 * plus the list command through the activity's adb connection every two seconds.
 */
package rallania.ui;

import app.common.text.util.ShellUtils;

import com.lannezo.rallania.ConnectActivity;

public final class ConnectPollTask implements Runnable {
    public final ConnectActivity activity;

    public ConnectPollTask(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (activity.state == 0) {
            ShellUtils.appendAndRun(new StringBuilder().append(activity.adbPrefix).append(activity.listCommand), ConnectActivity.LIST_MARKER, activity.adbConnection);
            try {
                // An interrupt is only printed and the loop goes on; only a change of state ends
                // it.
                Thread.sleep(2000L);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }
}
