/*
 * A click does not stop the session directly; it asks the activity to show its exit dialog, where
 * the choice is made.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.RemoteActivity;

public final class RemoteStopClick implements View.OnClickListener {
    public final RemoteActivity activity;

    public RemoteStopClick(RemoteActivity remoteActivity) {
        this.activity = remoteActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showExitDialog();
    }
}
