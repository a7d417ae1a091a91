/*
 * Writes the given status string unchanged to the activity's adbConnection, packaging that write
 * as a Runnable for whichever thread executes it.
 */
package rallania.ui;

import com.lannezo.rallania.ConnectActivity;

public final class ConnectStatusRunnable implements Runnable {
    public final ConnectActivity activity;
    public final String status;
    public ConnectStatusRunnable(ConnectActivity activity, String status) {
        this.activity = activity;
        this.status = status;
    }
    @Override
    public final void run() {
        activity.adbConnection.write(status);
    }
}
