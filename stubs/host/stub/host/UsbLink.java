// Stand-in for the phone's USB host, not part of the app: plugs the stand-in device into
// Robolectric's UsbManager as two USB devices (adb interface 0xff/0x42/1 and fastboot interface
// 0xff/0x42/3, each with a bulk IN and a bulk OUT endpoint) and carries the bytes of the app's bulk
// transfers to the stand-in's endpoints. Registered for every run in robolectric.properties.
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.device.StubDevice;
import stub.device.UsbAdbEndpoint;
import stub.device.UsbFastbootEndpoint;

@Implements(UsbDeviceConnection.class)
public class UsbLink extends ShadowUsbDeviceConnection {
    /** One side of a stand-in USB interface. */
    public interface Pipe {
        void hostWrite(byte[] buf, int off, int len);

        int hostRead(byte[] buf, int off, int len, int timeoutMs);
    }

    private static final Map<UsbEndpoint, Pipe> PIPES = new ConcurrentHashMap<>();

    /** Lists the stand-in's adb side as a USB device; the app still asks for permission. */
    public static UsbDevice plugAdb(Context context, StubDevice device) {
        UsbAdbEndpoint end = new UsbAdbEndpoint(device);
        return plug(context, "/dev/bus/usb/001/002", 1, new Pipe() {
            public void hostWrite(byte[] b, int o, int l) { end.hostWrite(b, o, l); }
            public int hostRead(byte[] b, int o, int l, int t) { return end.hostRead(b, o, l, t); }
        });
    }

    /** Lists the stand-in's fastboot side as a USB device. */
    public static UsbDevice plugFastboot(Context context, StubDevice device) {
        UsbFastbootEndpoint end = new UsbFastbootEndpoint(device);
        return plug(context, "/dev/bus/usb/001/003", 3, new Pipe() {
            public void hostWrite(byte[] b, int o, int l) { end.hostWrite(b, o, l); }
            public int hostRead(byte[] b, int o, int l, int t) { return end.hostRead(b, o, l, t); }
        });
    }

    private static UsbDevice plug(Context context, String name, int protocol, Pipe pipe) {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface iface = new UsbInterface(0, 0, "adb", 0xff, 0x42, protocol);
        iface.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration config = new UsbConfiguration(1, "stand-in", 0, 250);
        config.setInterfaces(new Parcelable[]{iface});
        UsbDevice usb = new UsbDevice.Builder(name, 0x18d1, 0x4ee0 + protocol, 0, 0, 0, "Stub", "Stub_Phone", "1.0",
                new UsbConfiguration[]{config}, "STUB0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) { return "STUB0001"; }
                });
        PIPES.put(in, pipe);
        PIPES.put(out, pipe);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, false);
        return usb;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        Pipe pipe = PIPES.get(endpoint);
        if (pipe == null) return -1;
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            return pipe.hostRead(buffer, offset, length, timeout);
        }
        pipe.hostWrite(buffer, offset, length);
        // A write always reports the whole length and ignores the timeout. A real bulk transfer
        // can time out and return a negative value.
        return length;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
