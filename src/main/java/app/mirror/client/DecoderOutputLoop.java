package app.mirror.client;

import android.media.MediaCodec;

/**
 * Drains decoded frames until stopped is set or the codec fails, and either renders each one to the
 * surface or drops it.
 */
public class DecoderOutputLoop implements Runnable {
    public final ScreenStreamer streamer;

    public DecoderOutputLoop(ScreenStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void run() {
        while (!streamer.stopped) {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            try {
                // A timeout of -1 blocks until an output buffer is ready. Negative status codes
                // such as a format change are ignored.
                int index = this.streamer.codec.dequeueOutputBuffer(bufferInfo, -1);

                if (index >= 0) {
                    // frames older than the first queued timestamp are dropped unless the activity flag is set
                    if (this.streamer.activity.renderAll || bufferInfo.presentationTimeUs >= this.streamer.ptsOffset) {
                        this.streamer.firstFrame = false;
                        // Passing true renders the buffer to the configured surface, while false
                        // discards it. Either way the buffer goes back to the codec.
                        this.streamer.codec.releaseOutputBuffer(index, true);
                    } else {
                        this.streamer.codec.releaseOutputBuffer(index, false);
                    }
                }
            } catch (Exception e) {
                // An error is reported once and ends the loop: a failed or released codec fails
                // every later call as well.
                this.streamer.activity.runOnUiThread(new CodecErrorPost(this, e));
                e.printStackTrace();
                break;
            }
        }
    }
}
