/*
 * Runnable that sends an empty string to the browser's copyShell through execute.
 */
package app.files;

public final class CopyShellNewlineRunnable implements Runnable {
    public final FileBrowserFragment browser;

    public CopyShellNewlineRunnable(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        browser.copyShell.execute("");
    }
}
