/*
 * A click only asks the remote activity to show its exit dialog; any ending is left to that
 * dialog.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.RemoteActivity;

public final class RemoteExitClickListener implements View.OnClickListener {

    public final RemoteActivity activity;

    public RemoteExitClickListener(RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showExitDialog();
    }
}
