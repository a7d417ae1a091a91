package app.mirror.client;

import android.view.View;

/**
 * Runnable posted to the UI thread so that a failure from a background reader thread can be shown
 * in the activity's status text.
 */
public final class ErrorPost implements Runnable {
    public final ScreenStreamer owner;
    public final Exception error;

    @Override
    public final void run() {
        // The status text is made visible before its message is set, so the error is shown even if
        // the text was hidden.
        owner.activity.statusText.setVisibility(View.VISIBLE);
        owner.activity.statusText.setText(error.getMessage());
    }

    public ErrorPost(ScreenStreamer owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }
}
