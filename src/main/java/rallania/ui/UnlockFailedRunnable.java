/*
 * Shows an unlock failure toast made of a fixed failure prefix followed by the given message; an
 * empty message leaves only the prefix.
 */
package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockFailedRunnable implements Runnable {
    public final UnlockActivity activity;
    public final String message;
    public UnlockFailedRunnable(UnlockActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }
    @Override
    public final void run() {
        app.settings.ui.Helpers.showToast(activity, "解锁失败：" + message);
    }
}
