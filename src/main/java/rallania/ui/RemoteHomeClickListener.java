/*
 * Forwards KEYCODE_HOME through the activity's sendKeyEvent on each click of the bound view.
 */
package rallania.ui;

import android.view.KeyEvent;
import android.view.View;

import com.lannezo.rallania.RemoteActivity;

public final class RemoteHomeClickListener implements View.OnClickListener {
    public final RemoteActivity activity;
    public RemoteHomeClickListener(RemoteActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        this.activity.sendKeyEvent(KeyEvent.KEYCODE_HOME);
    }
}
