package rallania.ui;

import app.common.text.util.ShellUtils;

import com.lannezo.rallania.ConnectActivity;

public final class ConnectPollTask implements Runnable {
    public final ConnectActivity activity;

    public ConnectPollTask(ConnectActivity connectActivity) {
        this.activity = connectActivity;
    }

    @Override
    public final void run() {
        ConnectActivity connectActivity = this.activity;
        while (connectActivity.state == 0) {
            ShellThread adbConnection = connectActivity.adbConnection;
            ShellUtils.appendAndRun(new StringBuilder().append(connectActivity.adbPrefix).append(connectActivity.listCommand), ConnectActivity.LIST_MARKER, adbConnection);
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }
}
