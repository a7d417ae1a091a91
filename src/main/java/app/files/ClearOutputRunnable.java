package app.files;

public final class ClearOutputRunnable implements Runnable {
    public final FileBrowserFragment browser;

    public ClearOutputRunnable(FileBrowserFragment b) {
        this.browser = b;
    }

    @Override
    public final void run() {
        browser.copyShell.execute("");
    }
}
