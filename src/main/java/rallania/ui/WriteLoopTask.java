package rallania.ui;

public class WriteLoopTask implements Runnable {
    public final UsbAdbConnection connection;

    public WriteLoopTask(UsbAdbConnection usbAdbConnection) {
        this.connection = usbAdbConnection;
    }

    @Override
    public native void run();
}
