/*
 * Click listener that forwards every click to the browser's navigateUp, ignoring the clicked view.
 */
package app.files;

import android.view.View;

public final class NavigateUpListener implements View.OnClickListener {
    public final FileBrowserFragment browser;

    public NavigateUpListener(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        browser.navigateUp();
    }
}
