/*
 * Delayed step after the usb command that asks the main activity's serverRestartTask to restart.
 */
package app.adb.panel;

public final class UsbRebootTask implements Runnable
{
    public final AdbFragment owner;

    public UsbRebootTask(AdbFragment owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.getMainActivity().serverRestartTask.restart();
    }

}
