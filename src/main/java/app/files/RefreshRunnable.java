/*
 * Runnable that calls the browser's refreshListing when run.
 */
package app.files;

public final class RefreshRunnable implements Runnable {
    public final FileBrowserFragment browser;

    public RefreshRunnable(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        browser.refreshListing();
    }
}
