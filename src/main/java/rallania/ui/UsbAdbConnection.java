/*
 * Bridges a USB adb interface to a local socket. The constructor picks the bulk endpoints and open
 * claims the interface. ServerAcceptTask supplies the socket streams and runs writeStep for
 * socket-to-device traffic, while ReadLoopTask runs read for device-to-socket traffic. Both
 * directions move whole messages: a 24-byte little-endian header whose int at offset 12 is the
 * payload length, then that payload, each header being logged. disconnect sets closed, which both
 * loops and bulkTransfer check.
 */
package rallania.ui;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Handler;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.MyApplication;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UsbAdbConnection {
    public ConnectActivity activity;
    public InputStream input;
    public OutputStream output;
    public ServerSocket serverSocket;
    public final UsbDeviceConnection connection;
    public final UsbInterface usbInterface;
    public final UsbEndpoint outEndpoint;
    public final UsbEndpoint inEndpoint;
    /**
     * Defaults until the constructor replaces them with the endpoints' maximum packet sizes.
     */
    public int outPacketSize = 512;
    public int inPacketSize = 512;
    public boolean started = false;
    /**
     * Set by disconnect; checked by both forwarding loops and on every bulkTransfer pass.
     */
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
                // Any direction other than OUT counts as IN; with several bulk endpoints in one
                // direction the last one found wins.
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

    /** Appends to the session log (MyApplication.sessionLog) while it is open. */
    public final void log(String msg) {
        LogWriter logger = ((MyApplication) activity.getApplicationContext()).sessionLog;
        // Nothing is written once the session log is closed or while none exists.
        if (logger != null && !logger.closed) {
            try {
                logger.writer.write(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** To the adb server's socket. */
    public final void writeRaw(byte[] buffer) throws IOException {
        output.write(buffer);
        output.flush();
    }

    /** Moves length bytes of buffer through the endpoint, in as many transfers as that takes. */
    public final void bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length) throws IOException {
        for (int done = 0; done < length; ) {
            if (closed) throw new IOException("closed");
            // Each transfer is capped at 16384 bytes with a one-second timeout; a timeout or error
            // returns n <= 0 and the same range is tried again. Example: 40000 bytes go as 16384,
            // 16384 and 7232 when each transfer completes.
            int n = connection.bulkTransfer(endpoint, buffer, done, Math.min(length - done, 16384), 1000);
            if (n > 0) done += n;
        }
    }

    /** One adb message from the device to the socket: its 24-byte header, then its payload. */
    public final void read() throws IOException {
        ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        bulkTransfer(inEndpoint, header.array(), 24);
        // The payload length comes from the header's fourth int; a length of 0 gives an empty
        // array and no transfer.
        byte[] data = new byte[header.getInt(12)];
        bulkTransfer(inEndpoint, data, data.length);
        sendMessage("<< ", header);
        // Header before payload, each flushed, so the adb server on the socket sees the message in
        // order.
        writeRaw(header.array());
        writeRaw(data);
    }

    /** Logs a message header (command, arg0, arg1, length). */
    public final void sendMessage(String tag, ByteBuffer data) {
        log(tag + new MessageHeader(data) + "\n");
    }

    /** To the device. */
    public final void writeData(byte[] data) throws IOException {
        bulkTransfer(outEndpoint, data, data.length);
    }

    /** One adb message from the socket to the device: its 24-byte header, then its payload. */
    public static void writeStep(UsbAdbConnection connection) throws IOException {
        // readFully blocks until the whole header and payload have arrived, so a partial message
        // is never forwarded; end of stream throws, which ends the loop in ServerAcceptTask.
        DataInputStream in = new DataInputStream(connection.input);
        ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        in.readFully(header.array());
        byte[] data = new byte[header.getInt(12)];
        in.readFully(data);
        connection.sendMessage(">> ", header);
        connection.writeData(header.array());
        if (data.length > 0) connection.writeData(data);
    }

    public void open() {
        // Passing true forces the claim even if a kernel driver holds the interface; started
        // records whether the claim succeeded.
        started = connection.claimInterface(usbInterface, true);
    }

    /** Ends the bridge: the sockets close, the interface is released. */
    public void disconnect() {
        // closed is set first so the loops and any bulkTransfer stop at their next check before
        // the streams and interface are gone.
        closed = true;
        try {
            if (serverSocket != null) serverSocket.close();
            if (input != null) input.close();
            if (output != null) output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        connection.releaseInterface(usbInterface);
        connection.close();
    }
}
