/*
 * Delayed step after the bootloader reboot command that asks the main activity's serverRestartTask
 * to restart.
 */
package app.adb.panel;

public final class BootloaderRebootTask implements Runnable
{
    public final AdbFragment owner;

    public BootloaderRebootTask(AdbFragment adbFragment) {
        this.owner = adbFragment;
    }

    @Override
    public final void run() {
        owner.getMainActivity().serverRestartTask.restart();
    }

}
