package app.mirror.client;

import android.view.View;

/**
 * UI-thread task that shows a decoder output failure in the activity's status text, reaching it
 * through the loop's streamer.
 */
public final class CodecErrorPost implements Runnable {
    public final DecoderOutputLoop loop;
    public final Exception error;

    @Override
    public final void run() {
        // Goes through the loop's streamer because this task holds only the loop, not the streamer
        // itself.
        loop.streamer.activity.statusText.setVisibility(View.VISIBLE);
        loop.streamer.activity.statusText.setText(error.getMessage());
    }

    public CodecErrorPost(DecoderOutputLoop loop, Exception err) {
        this.loop = loop;
        this.error = err;
    }
}
