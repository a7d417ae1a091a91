/*
 * Handles the dialog's OK click: it clears activity.ready, dismisses the dialog, then calls
 * onBackPressed, so that call already sees ready as false.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.FastbootActivity;

import app.aldatec.ui.CheckDialog;

public final class FastbootDialogOkListener implements View.OnClickListener {

    public final FastbootActivity activity;
    public final CheckDialog dialog;

    public FastbootDialogOkListener(FastbootActivity activity, CheckDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        activity.ready = false;
        dialog.dialog.dismiss();
        activity.onBackPressed();
    }
}
