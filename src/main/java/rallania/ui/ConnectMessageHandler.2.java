package rallania.ui;

import android.os.Handler;
import android.os.Message;

import com.lannezo.rallania.ConnectActivity;

public final class ConnectMessageHandler implements Handler.Callback {
    public final ConnectActivity activity;

    public ConnectMessageHandler(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final native boolean handleMessage(Message message);
}
