/*
 * Click listener that jumps to /sdcard. It sets currentDir first and then calls refreshListing,
 * the same order ItemClickListener uses.
 */
package app.files;

import android.view.View;

public final class SdcardRootListener implements View.OnClickListener {
    public final FileBrowserFragment browser;

    public SdcardRootListener(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        browser.currentDir = "/sdcard";
        browser.refreshListing();
    }
}
