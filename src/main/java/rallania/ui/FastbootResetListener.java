/*
 * Carries out a confirmed reset from a check dialog: clears the log text, calls the activity's
 * reset(), and only then dismisses the dialog.
 */
package rallania.ui;

import android.view.View;

import app.aldatec.ui.CheckDialog;

import com.lannezo.rallania.FastbootActivity;

public final class FastbootResetListener implements View.OnClickListener {
    public final FastbootActivity activity;
    public final CheckDialog dialog;
    public FastbootResetListener(FastbootActivity inst, CheckDialog dialog) {
        this.activity = inst;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        this.activity.logText.setText("");
        this.activity.reset();
        this.dialog.dialog.dismiss();
    }
}
