/*
 * Handles a state reply: text containing "offline" triggers a refresh, and every message, offline
 * or not, sets stateReceived; message.obj must be a String.
 */
package rallania.ui;

import android.os.Handler;
import android.os.Message;

import com.lannezo.rallania.MainActivity;

public final class OfflineMessageCallback implements Handler.Callback {

    public final MainActivity activity;

    public OfflineMessageCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        String str = (String) message.obj;
        if (str.contains("offline")) {
            activity.refresher.refresh();
        }

        activity.stateReceived = true;

        return false;
    }
}
