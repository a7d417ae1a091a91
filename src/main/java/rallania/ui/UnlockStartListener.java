/*
 * Starts the unlock request on a new thread for each click, keeping the blocking call off the UI
 * thread; repeated taps start requests side by side.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockStartListener implements View.OnClickListener {
    public final UnlockActivity activity;
    public UnlockStartListener(UnlockActivity inst) {
        this.activity = inst;
    }

    @Override
    public final void onClick(View v) {
        new Thread(new UnlockRunnable(this.activity)).start();
    }
}
