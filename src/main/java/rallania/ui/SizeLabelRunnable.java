package rallania.ui;

import android.os.Handler;
import android.view.View;

public final class SizeLabelRunnable implements Runnable {
    public final RemoteConnectTask state;

    public SizeLabelRunnable(RemoteConnectTask state) {
        this.state = state;
    }

    @Override
    public final void run() {
        RemoteConnectTask task = this.state;

        task.activity.statusText.setText(task.activity.videoWidth + "X" + task.activity.videoHeight);

        // The Handler binds to the calling thread's Looper, so this must run on a Looper thread;
        // the label hides after 2000 ms.
        new Handler().postDelayed(new HideStatusTask(task), 2000L);

        task.activity.progressBar.setVisibility(View.GONE);
    }

}
