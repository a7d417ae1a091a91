/*
 * Every click sends the back key code through activity.sendKeyEvent, whichever view was clicked.
 */
package rallania.ui;

import android.view.KeyEvent;
import android.view.View;

import com.lannezo.rallania.RemoteActivity;

public final class RemoteActionListener implements View.OnClickListener {
    public final RemoteActivity activity;
    public RemoteActionListener(RemoteActivity remote) {
        activity = remote;
    }

    @Override
    public final void onClick(View view) {
        activity.sendKeyEvent(KeyEvent.KEYCODE_BACK);
    }
}
