package app.mirror.client;

import android.view.View;

/**
 * UI-thread task that shows the message of an exception raised while queueing decoder input.
 */
public final class ErrorDisplay implements Runnable {
    public final ScreenStreamer owner;
    public final Exception error;

    @Override
    public final void run() {
        // The status text is made visible first so the message appears even when the text was
        // hidden.
        owner.activity.statusText.setVisibility(View.VISIBLE);
        owner.activity.statusText.setText(error.getMessage());
    }

    public ErrorDisplay(ScreenStreamer streamer, Exception err) {
        this.owner = streamer;
        this.error = err;
    }
}
