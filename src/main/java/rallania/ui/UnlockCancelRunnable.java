/*
 * Undoes the unlock UI after a cancellation: shows a toast, hides the cancel button and progress
 * bar, shows the start button again, and starts FetchInfoTask on a new thread.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockCancelRunnable implements Runnable {
    public final UnlockActivity activity;
    public UnlockCancelRunnable(UnlockActivity inst) {
        this.activity = inst;
    }

    @Override
    public final void run() {
        UnlockActivity inst = this.activity;

        app.settings.ui.Helpers.showToast(inst, "已取消解锁");

        inst.cancelButton.setVisibility(View.GONE);
        inst.startButton.setVisibility(View.VISIBLE);
        inst.progressBar.setVisibility(View.GONE);

        new Thread(new FetchInfoTask(inst)).start();
    }
}
