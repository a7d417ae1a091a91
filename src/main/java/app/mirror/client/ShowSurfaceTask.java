package app.mirror.client;

import android.view.View;

/**
 * UI-thread task that switches the display from the screenshot view to the live surface.
 */
public final class ShowSurfaceTask implements Runnable {
    public final ScreenStreamer owner;

    @Override
    public final void run() {
        // The screenshot view is set to GONE, not INVISIBLE, so it no longer takes up layout
        // space.
        owner.surfaceView.setVisibility(View.VISIBLE);
        owner.activity.screenshotView.setVisibility(View.GONE);
    }

    public ShowSurfaceTask(ScreenStreamer owner) {
        this.owner = owner;
    }
}
