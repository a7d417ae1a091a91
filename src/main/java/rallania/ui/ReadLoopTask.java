package rallania.ui;

public final class ReadLoopTask implements Runnable {
    public final UsbAdbConnection connection;

    public ReadLoopTask(UsbAdbConnection usbAdbConnection) {
        this.connection = usbAdbConnection;
    }

    @Override
    public final void run() {
        UsbAdbConnection usbAdbConnection = this.connection;
        while (!usbAdbConnection.closed) {
            try {
                usbAdbConnection.read();
            } catch (Exception e) {
                usbAdbConnection.disconnect();
                usbAdbConnection.log("\nREAD ERROR: " + e.toString() + "\n");
                LogWriter.closeLogger(usbAdbConnection.activity);
                e.printStackTrace();
            }
        }
    }
}
