/*
 * Moves from the fastboot screen to the unlock screen: the check dialog is dismissed before the
 * activity finishes, UnlockActivity is started, and finishing this activity keeps back from
 * returning here.
 */
package rallania.ui;

import android.content.Intent;
import android.view.View;

import app.aldatec.ui.CheckDialog;

import com.lannezo.rallania.FastbootActivity;
import com.lannezo.rallania.UnlockActivity;

public final class OpenUnlockListener implements View.OnClickListener {
    public final FastbootActivity activity;
    public final CheckDialog dialog;
    public OpenUnlockListener(FastbootActivity activity, CheckDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        dialog.dialog.dismiss();
        activity.startActivity(new Intent(activity, UnlockActivity.class));
        activity.finish();
    }
}
