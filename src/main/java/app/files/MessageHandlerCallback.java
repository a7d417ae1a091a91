/*
 * Handler callback that passes every message to the browser's handleCommandOutput; returning false
 * lets the Handler's own handleMessage run afterwards as well.
 */
package app.files;

import android.os.Handler;
import android.os.Message;

public final class MessageHandlerCallback implements Handler.Callback {
    public final FileBrowserFragment browser;

    public MessageHandlerCallback(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        browser.handleCommandOutput(msg);
        return false;
    }
}
