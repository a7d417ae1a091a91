/*
 * Confirms leaving the remote session: it closes the dialog, clears resumed, queues a restore of
 * the device screen when it had been turned off, then releases the wake lock and the activity's
 * resources.
 */
package rallania.ui;

import android.view.View;

import app.aldatec.ui.CheckDialog;
import app.mirror.client.net.MessageWriter;

import com.lannezo.rallania.RemoteActivity;

public final class RemoteDialogClick implements View.OnClickListener {
    public final RemoteActivity activity;

    public final CheckDialog dialog;

    public RemoteDialogClick(RemoteActivity activity, CheckDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dialog.dismiss();
        activity.resumed = false;
        // No restore message is queued in compatible mode or while no control channel exists.
        if (!activity.compatibleMode) {
            MessageWriter messageWriter = activity.controlChannel;
            if (messageWriter != null) {
                if (activity.turnScreenOff) {
                    messageWriter.enqueue(new byte[]{9, 2}); // screen power mode: normal
                }
            }
        }
        activity.wakeLock.release();
        activity.releaseResources();
    }
}
