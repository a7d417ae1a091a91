/*
 * Delayed step after the tcpip command that asks the main activity's serverRestartTask to restart.
 */
package app.adb.panel;

public final class WifiRestartTask implements Runnable
{
    public final AdbFragment owner;

    public WifiRestartTask(AdbFragment owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.getMainActivity().serverRestartTask.restart();
    }

}
