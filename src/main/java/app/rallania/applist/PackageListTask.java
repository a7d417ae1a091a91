/*
 * Waits in 100 ms steps until the server is ready, then sends the package listing command; it
 * gives up without writing if the page is left first.
 */
package app.rallania.applist;

public final class PackageListTask implements Runnable {
    public final ShellSession scanner;

    public PackageListTask(ShellSession scanner) { this.scanner = scanner; }

    @Override
    public void run() {
        while (scanner.fragment.getMainActivity() != null && !scanner.fragment.getMainActivity().serverReady) {
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The page was left before that: nothing is left to update.
        if (scanner.fragment.getMainActivity() == null) return;
        
        // The trailing echo of endToken marks the end of the output for ShellOutputHandler.
        String command = scanner.serialPrefix + scanner.serverCommand + ";echo " + scanner.endToken;
        scanner.serverShell.write(command);
    }
}
