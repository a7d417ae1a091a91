/*
 * Each click passes KEYCODE_HOME to RemoteActivity.sendKeyEvent, which decides how the key is
 * delivered.
 */
package rallania.ui;

import android.view.KeyEvent;
import android.view.View;

import com.lannezo.rallania.RemoteActivity;

public final class RemoteKeyClick implements View.OnClickListener {
    public final RemoteActivity activity;

    public RemoteKeyClick(RemoteActivity remoteActivity) {
        this.activity = remoteActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.sendKeyEvent(KeyEvent.KEYCODE_HOME);
    }
}
