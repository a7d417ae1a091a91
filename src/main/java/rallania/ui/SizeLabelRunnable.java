/*
 * Shows the video size as width "X" height, for example 1080X2400, schedules HideStatusTask two
 * seconds later and hides the progress bar; new Handler() needs a Looper on the running thread.
 */
package rallania.ui;

import android.os.Handler;
import android.view.View;

public final class SizeLabelRunnable implements Runnable {
    public final RemoteConnectTask owner;

    public SizeLabelRunnable(RemoteConnectTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.statusText.setText(owner.activity.videoWidth + "X" + owner.activity.videoHeight);

        new Handler().postDelayed(new HideStatusTask(owner), 2000L);

        owner.activity.progressBar.setVisibility(View.GONE);
    }

}
