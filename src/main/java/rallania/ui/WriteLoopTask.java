package rallania.ui;

import com.lannezo.rallania.ConnectActivity;

public class WriteLoopTask implements Runnable {
    public final UsbAdbConnection connection;

    public WriteLoopTask(UsbAdbConnection usbAdbConnection) {
        this.connection = usbAdbConnection;
    }

    /** Has the local adb server connect to the bridge, which then shows as bridgeSerial. */
    @Override
    public void run() {
        ConnectActivity activity = connection.activity;
        activity.adbConnection.send(activity.adbPrefix + "connect " + activity.bridgeSerial + " 2>&1;echo " + ConnectActivity.ACTION_USB_PERMISSION);
    }
}
