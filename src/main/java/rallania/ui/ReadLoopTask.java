/*
 * Carries adb messages from the USB device to the local socket, one UsbAdbConnection.read per
 * pass, until the connection is marked closed.
 */
package rallania.ui;

public final class ReadLoopTask implements Runnable {
    public final UsbAdbConnection connection;

    public ReadLoopTask(UsbAdbConnection usbAdbConnection) {
        this.connection = usbAdbConnection;
    }

    @Override
    public final void run() {
        while (!connection.closed) {
            try {
                connection.read();
            } catch (Exception e) {
                // disconnect sets closed, so a single failure ends the loop once it is logged.
                connection.disconnect();
                connection.log("\nREAD ERROR: " + e.toString() + "\n");
                LogWriter.closeLogger(connection.activity);
                e.printStackTrace();
            }
        }
    }
}
