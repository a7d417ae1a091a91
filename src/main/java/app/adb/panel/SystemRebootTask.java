/*
 * Delayed step after the normal reboot command that asks the main activity's serverRestartTask to
 * restart.
 */
package app.adb.panel;

public final class SystemRebootTask implements Runnable
{
    public final AdbFragment owner;

    public SystemRebootTask(AdbFragment owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.getMainActivity().serverRestartTask.restart();
    }

}
