/*
 * When run, it shows a toast that the unlock failed because of a network connection error.
 */
package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

import app.settings.ui.Helpers;

public final class UnlockFailedRunnable2 implements Runnable {

    public final UnlockActivity activity;

    public UnlockFailedRunnable2(UnlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Helpers.showToast(activity, "解锁失败：网络连接错误");
    }
}
