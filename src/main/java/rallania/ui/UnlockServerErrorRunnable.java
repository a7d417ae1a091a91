/*
 * Shows the fixed unlock-failed server-error toast for the activity when run; it keeps no state
 * besides the activity.
 */
package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockServerErrorRunnable implements Runnable {
    public final UnlockActivity activity;
    public UnlockServerErrorRunnable(UnlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        UnlockActivity inst = activity;

        app.settings.ui.Helpers.showToast(inst, "解锁失败：服务器错误");
    }
}
