/*
 * Delayed step after the recovery reboot command that asks the main activity's serverRestartTask
 * to restart.
 */
package app.adb.panel;

public final class RecoveryRebootTask implements Runnable
{
    public final AdbFragment owner;

    public RecoveryRebootTask(AdbFragment owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.getMainActivity().serverRestartTask.restart();
    }

}
