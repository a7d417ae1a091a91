package rallania.ui;

import android.os.Handler;
import android.os.Message;

import com.lannezo.rallania.RemoteActivity;

public final class RemoteMessageHandler implements Handler.Callback {
    public final RemoteActivity activity;

    public RemoteMessageHandler(RemoteActivity remoteActivity) {
        this.activity = remoteActivity;
    }

    @Override
    public final native boolean handleMessage(Message message);
}
