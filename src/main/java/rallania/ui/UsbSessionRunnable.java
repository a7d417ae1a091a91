/*
 * Opens a USB ADB session once pendingPermission is set: it polls every 100 ms, sends message 0 to
 * the handler, wraps the connection and interface in a UsbAdbConnection, logs the device's
 * identifiers, starts a ServerAcceptTask on another thread and stores the connection on the
 * application object.
 */
package rallania.ui;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.os.Build;
import android.os.Looper;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.MyApplication;

public class UsbSessionRunnable implements Runnable {
    public final ConnectActivity activity;
    public final UsbDeviceConnection connection;
    public final UsbInterface usbInterface;

    public UsbSessionRunnable(ConnectActivity activity, UsbDeviceConnection connection, UsbInterface usbInterface) {
        this.activity = activity;
        this.connection = connection;
        this.usbInterface = usbInterface;
    }

    @Override
    public void run() {
        // No timeout applies: the loop ends only once pendingPermission is true, and an interrupt
        // is printed while polling continues.
        while (true) {
            if (activity.pendingPermission)
                break;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        activity.handler.sendEmptyMessage(0);

        activity.usbHelper = new UsbAdbConnection(connection, usbInterface);
        // The helper gets its activity reference before any logging goes through it.
        activity.usbHelper.activity = activity;

        // 记录设备信息
        Looper.prepare();
        if (activity != null)
            ((MyApplication) activity.getApplicationContext()).sessionLog = new LogWriter(activity);

        activity.usbHelper.log("VendorId: " + activity.usbDevice.getVendorId() + "\n");
        activity.usbHelper.log("ProductId: " + activity.usbDevice.getProductId() + "\n");
        activity.usbHelper.log("DeviceName: " + activity.usbDevice.getDeviceName() + "\n");
        // The manufacturer, product name and serial number getters exist only from API 21, so
        // older devices log just the IDs and device name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.usbHelper.log("ManufacturerName: " + activity.usbDevice.getManufacturerName() + "\n");
            activity.usbHelper.log("ProductName: " + activity.usbDevice.getProductName() + "\n");
            activity.usbHelper.log("SerialNumber: " + activity.usbDevice.getSerialNumber() + "\n");
        }
        activity.usbHelper.log("maxOut: " + activity.usbHelper.outPacketSize + "\n");
        activity.usbHelper.log("maxIn: " + activity.usbHelper.inPacketSize + "\n");

        // Accepting starts only after the helper is built and its details logged, on a separate
        // thread so this one can go on.
        new Thread(new ServerAcceptTask(activity.usbHelper)).start();

        ((MyApplication) activity.getApplication()).usbConnection = activity.usbHelper;

        activity.selectedId = activity.bridgeSerial;
    }
}
