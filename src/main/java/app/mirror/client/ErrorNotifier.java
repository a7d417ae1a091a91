package app.mirror.client;

import android.view.View;

/**
 * UI-thread task that shows the message of a failure from the bitmap frame reader.
 */
public final class ErrorNotifier implements Runnable {
    public final ScreenStreamer owner;
    public final Exception error;

    @Override
    public final void run() {
        // The status text is made visible before the message is set, so the error is not left
        // hidden.
        owner.activity.statusText.setVisibility(View.VISIBLE);
        owner.activity.statusText.setText(error.getMessage());
    }

    public ErrorNotifier(ScreenStreamer streamer, Exception err) {
        this.owner = streamer;
        this.error = err;
    }
}
