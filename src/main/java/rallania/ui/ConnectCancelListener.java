/*
 * When the dialog is cancelled, for example by the back key, sends empty message 3 to the
 * activity's handler and leaves the reaction to it.
 */
package rallania.ui;

import android.content.DialogInterface;

import com.lannezo.rallania.ConnectActivity;

public final class ConnectCancelListener implements DialogInterface.OnCancelListener {
    public final ConnectActivity activity;

    public ConnectCancelListener(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.handler.sendEmptyMessage(3);
    }
}
