package app.files;

import android.view.View;

public final class ShowHelpListener implements View.OnClickListener {
    public final FileBrowserFragment browser;

    public ShowHelpListener(FileBrowserFragment b) {
        this.browser = b;
    }

    @Override
    public final void onClick(View v) {
        browser.goBack();
    }
}
