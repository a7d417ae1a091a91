/*
 * Shows a given message as a toast on whichever thread runs it; UnlockRunnable posts it when the
 * server's result is not one it recognises.
 */
package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

public final class ToastRunnable implements Runnable {
    public final UnlockActivity activity;
    public final String message;
    public ToastRunnable(UnlockActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
    @Override
    public final void run() {
        app.settings.ui.Helpers.showToast(this.activity, this.message);
    }
}
