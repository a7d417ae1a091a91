/*
 * Each click passes KEYCODE_APP_SWITCH to RemoteActivity.sendKeyEvent, which decides how the key
 * is delivered.
 */
package rallania.ui;

import android.view.KeyEvent;
import android.view.View;

import com.lannezo.rallania.RemoteActivity;

public final class RemoteRecentsClick implements View.OnClickListener {
    public final RemoteActivity activity;

    public RemoteRecentsClick(RemoteActivity remoteActivity) {
        this.activity = remoteActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.sendKeyEvent(KeyEvent.KEYCODE_APP_SWITCH);
    }
}
