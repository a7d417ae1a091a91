package rallania.ui;

import android.view.View;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockTask implements Runnable {
    public final UnlockActivity activity;

    public UnlockTask(UnlockActivity unlockActivity) {
        this.activity = unlockActivity;
    }

    /** Shows that an unlock is under way: the start button gives way to cancel and the progress bar (UnlockCancelRunnable undoes it). */
    @Override
    public final void run() {
        activity.startButton.setVisibility(View.GONE);
        activity.cancelButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
