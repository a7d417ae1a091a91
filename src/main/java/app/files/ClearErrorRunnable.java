package app.files;

public final class ClearErrorRunnable implements Runnable {
    public final FileBrowserFragment browser;

    public ClearErrorRunnable(FileBrowserFragment b) {
        this.browser = b;
    }

    @Override
    public final void run() {
        browser.listShell.execute("");
    }
}
