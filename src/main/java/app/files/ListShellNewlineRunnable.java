/*
 * Runnable that sends an empty string to the browser's listShell, the listShell counterpart of
 * CopyShellNewlineRunnable.
 */
package app.files;

public final class ListShellNewlineRunnable implements Runnable {
    public final FileBrowserFragment browser;

    public ListShellNewlineRunnable(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        browser.listShell.execute("");
    }
}
