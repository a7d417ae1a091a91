package rallania.ui;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Handler;

import com.lannezo.rallania.ConnectActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.ByteBuffer;

public class UsbAdbConnection {
    public ConnectActivity activity;
    public InputStream input;
    public OutputStream output;
    public ServerSocket serverSocket;
    public final UsbDeviceConnection connection;
    public final UsbInterface usbInterface;
    public final UsbEndpoint outEndpoint;
    public final UsbEndpoint inEndpoint;
    public int outPacketSize = 512;
    public int inPacketSize = 512;
    public boolean started = false;
    public boolean closed = false;
    public Handler handler;

    public UsbAdbConnection(UsbDeviceConnection connection, UsbInterface usbInterface) {
        this.connection = connection;
        this.usbInterface = usbInterface;
        UsbEndpoint epOut = null, epIn = null;
        // pick the bulk endpoints for both directions
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) epOut = endpoint;
                else epIn = endpoint;
            }
        }
        if (epOut == null || epIn == null)
            throw new IllegalArgumentException("not all endpoints found");
        this.outEndpoint = epOut;
        this.inEndpoint = epIn;
        this.outPacketSize = epOut.getMaxPacketSize();
        this.inPacketSize = epIn.getMaxPacketSize();
    }

    public final native void log(String msg);

    public final native void writeRaw(byte[] buffer);

    public final native void bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length);

    public final native void read();

    public final native void sendMessage(String tag, ByteBuffer data);

    public final native void writeData(byte[] data);

    public static native void writeStep(UsbAdbConnection connection);

    public native void open();

    public native void disconnect();
}
