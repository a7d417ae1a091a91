package rallania.ui;

import android.view.View;

import app.aldatec.ui.CheckDialog;
import app.mirror.client.net.MessageWriter;

import com.lannezo.rallania.RemoteActivity;

public final class RemoteDialogClick implements View.OnClickListener {
    public final RemoteActivity activity;

    public final CheckDialog dialog;

    public RemoteDialogClick(RemoteActivity remoteActivity, CheckDialog dialogToDismiss) {
        this.activity = remoteActivity;
        this.dialog = dialogToDismiss;
    }

    @Override
    public final void onClick(View view) {
        RemoteActivity boundActivity = this.activity;
        CheckDialog boundDialog = this.dialog;
        boundDialog.dialog.dismiss();
        boundActivity.resumed = false;
        if (!boundActivity.compatibleMode) {
            MessageWriter messageWriter = boundActivity.controlChannel;
            if (messageWriter != null) {
                if (boundActivity.turnScreenOff) {
                    messageWriter.enqueue(new byte[]{9, 2}); // screen power mode: normal
                }
            }
        }
        boundActivity.wakeLock.release();
        boundActivity.releaseResources();
    }
}
