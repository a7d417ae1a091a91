/*
 * When run, shows a toast for the UnlockActivity through Helpers.showToast, so the toast can be
 * posted as a Runnable.
 */
package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockToastTask implements Runnable {
    public final UnlockActivity activity;

    public UnlockToastTask(UnlockActivity unlockActivity) {
        this.activity = unlockActivity;
    }

    @Override
    public final void run() {
        UnlockActivity unlockActivity = this.activity;
        app.settings.ui.Helpers.showToast(unlockActivity, "");
    }
}
