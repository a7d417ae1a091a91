package app.files;

public final class CopyShellNewlineRunnable implements Runnable {
    public final FileBrowserFragment browser;

    public CopyShellNewlineRunnable(FileBrowserFragment b) {
        this.browser = b;
    }

    @Override
    public final void run() {
        browser.copyShell.execute("");
    }
}
