package app.files;

import android.view.View;

public final class BackToDevicesListener implements View.OnClickListener {
    public final FileBrowserFragment browser;

    public BackToDevicesListener(FileBrowserFragment b) {
        this.browser = b;
    }

    @Override
    public final void onClick(View v) {
        browser.goBack();
    }
}
