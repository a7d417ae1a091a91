package app.files;

public final class ListShellNewlineRunnable implements Runnable {
    public final FileBrowserFragment browser;

    public ListShellNewlineRunnable(FileBrowserFragment b) {
        this.browser = b;
    }

    @Override
    public final void run() {
        browser.listShell.execute("");
    }
}
