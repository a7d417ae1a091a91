package app.files;

public final class RefreshRunnable implements Runnable {
    public final FileBrowserFragment browser;

    public RefreshRunnable(FileBrowserFragment f) {
        this.browser = f;
    }

    @Override
    public final void run() {
        browser.refreshListing();
    }
}
