package rallania.ui;

import android.os.Handler;
import android.os.Message;

import com.lannezo.rallania.FastbootActivity;

public final class FastbootMessageHandler implements Handler.Callback {
    public final FastbootActivity activity;
    public FastbootMessageHandler(FastbootActivity inst) {
        this.activity = inst;
    }

    @Override
    public final native boolean handleMessage(Message msg);

}
