/*
 * Opens the mirroring session for a RemoteActivity. After a 500 ms pause it connects a video
 * socket and then a control socket to port 5005 and wraps the control output in a MessageWriter.
 * It then reads the device name and screen size from the video stream and starts the decoder on
 * that stream. UI work goes through runOnUiThread, and an I/O failure or interrupt shows
 * ShowErrorTask.
 */
package rallania.ui;

import app.mirror.client.net.MessageWriter;

import com.lannezo.rallania.RemoteActivity;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

public class RemoteConnectTask implements Runnable {
    public final RemoteActivity activity;

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
            Socket videoSocket = new Socket("", 5005);

            InputStream videoInput = videoSocket.getInputStream();
            activity.inputStream = videoInput;
            // One byte is read and dropped from the video socket before the control socket is
            // opened, so the two connections are made in that order.
            videoInput.read(new byte[1]);

            Socket controlSocket = new Socket("", 5005);

            OutputStream controlOutput = controlSocket.getOutputStream();
            activity.outputStream = controlOutput;
            activity.controlChannel = new MessageWriter(controlOutput);

            if (activity.turnScreenOff) activity.controlChannel.enqueue(new byte[]{9, 0}); // screen power mode: off

            activity.mirrorView.setMessageSender(activity.controlChannel);

            // 64-byte device name, followed by the screen size as two shorts
            byte[] deviceNameBytes = new byte[64];
            // The name bytes are read to keep the stream in step and are then not used.
            new DataInputStream(activity.inputStream).readFully(deviceNameBytes);

            byte[] sizeBytes = new byte[4];
            ByteBuffer sizeBuffer = ByteBuffer.wrap(sizeBytes);
            new DataInputStream(activity.inputStream).readFully(sizeBytes);
            // ByteBuffer defaults to big-endian: bytes 04 38 09 60 give width 1080 and height
            // 2400.
            activity.videoWidth = sizeBuffer.getShort();
            activity.videoHeight = sizeBuffer.getShort();

            activity.runOnUiThread(new SizeLabelRunnable(this));

            // Below API 21 the decoder runs in bitmap mode; otherwise it is configured with the
            // size first and then reads the stream.
            if (activity.apiLevel < 21) {
                activity.resizeSurface(activity.videoWidth, activity.videoHeight, activity.surfaceView);
                activity.decoder.startBitmapMode(activity.inputStream);
            } else {
                activity.resizeSurface(activity.videoWidth, activity.videoHeight, activity.surfaceView);
                activity.decoder.configure(activity.videoWidth, activity.videoHeight);
                activity.decoder.startReading(activity.inputStream);
            }
        } catch (IOException | InterruptedException ex) {
            activity.runOnUiThread(new ShowErrorTask(this, ex));
        }
    }

    public RemoteConnectTask(RemoteActivity remoteActivity) {
        this.activity = remoteActivity;
    }
}
