package app.files;

import android.view.View;

public final class BrowserCancelListener implements View.OnClickListener {
    public final FileBrowserFragment browser;

    public BrowserCancelListener(FileBrowserFragment b) {
        this.browser = b;
    }

    @Override
    public final void onClick(View v) {
        browser.navigateUp();
    }
}
