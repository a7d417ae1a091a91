/*
 * Click listener that passes every click to the browser fragment's goBack, ignoring the clicked
 * view.
 */
package app.files;

import android.view.View;

public final class BackToDevicesListener implements View.OnClickListener {
    public final FileBrowserFragment browser;

    public BackToDevicesListener(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        browser.goBack();
    }
}
