/*
 * Runs the socket side of the USB bridge: it listens on loopback port 5008, starts WriteLoopTask
 * and accepts a single connection. It then starts ReadLoopTask for device-to-socket traffic and
 * itself forwards socket-to-device messages until closed. Any failure disconnects, logs and closes
 * the session log.
 */
package rallania.ui;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerAcceptTask implements Runnable {
    public final UsbAdbConnection connection;

    @Override
    public void run() {
        try {
            connection.serverSocket = new ServerSocket(5008, 50, InetAddress.getLoopbackAddress());
            // WriteLoopTask starts only after the socket is bound, so the adb connect it triggers
            // finds a listener.
            new Thread(new WriteLoopTask(connection)).start();
            Socket socket = connection.serverSocket.accept();
            connection.input = socket.getInputStream();
            connection.output = socket.getOutputStream();
            new Thread(new ReadLoopTask(connection)).start();

            while (!connection.closed) UsbAdbConnection.writeStep(connection);
        } catch (Exception e) {
            connection.disconnect();
            connection.log("\nWRITE ERROR: " + e.toString() + "\n");
            LogWriter.closeLogger(connection.activity);
            e.printStackTrace();
        }
    }

    public ServerAcceptTask(UsbAdbConnection usbAdbConnection) {
        this.connection = usbAdbConnection;
    }
}
