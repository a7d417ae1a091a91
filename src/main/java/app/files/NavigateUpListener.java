package app.files;

import android.view.View;

public final class NavigateUpListener implements View.OnClickListener {
    public final FileBrowserFragment browser;

    public NavigateUpListener(FileBrowserFragment b) {
        this.browser = b;
    }

    @Override
    public final void onClick(View v) {
        browser.navigateUp();
    }
}
