package rallania.ui;

import android.view.KeyEvent;
import android.view.View;

import com.lannezo.rallania.FastbootActivity;

/**
 * Runs the typed command on Enter; only ACTION_DOWN counts, so a key press triggers once, not again on
 * release.
 */
public final class EnterKeyListener implements View.OnKeyListener {

    public final FastbootActivity activity;

    public EnterKeyListener(FastbootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == android.view.KeyEvent.KEYCODE_ENTER &&
               event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.runCommand();
            handled = true;
        }

        // Returns true only for the handled Enter press; other keys pass through.
        return handled;
    }

}
