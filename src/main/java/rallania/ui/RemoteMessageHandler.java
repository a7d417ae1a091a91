package rallania.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lannezo.rallania.RemoteActivity;

public final class RemoteMessageHandler implements Handler.Callback {
    public final RemoteActivity activity;

    public RemoteMessageHandler(RemoteActivity remoteActivity) {
        this.activity = remoteActivity;
    }

    /** What the adb client or the server writes to stderr (what 2) is shown in the status line. */
    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == 2) {
            activity.statusText.setVisibility(View.VISIBLE);
            activity.statusText.setText((String) message.obj);
        }
        return false;
    }
}
