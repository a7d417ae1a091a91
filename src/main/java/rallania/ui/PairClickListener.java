/*
 * Starts adb pairing from a two-field form, the first field holding the code and the second the
 * host. It sends the pair command, sets state to 4 and half a second later hands the code to
 * ConnectStatusRunnable. It then closes the form, refreshes devices and shows a progress dialog
 * kept on the activity.
 */
package rallania.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import app.aldatec.ui.InputDialog;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.R;

public final class PairClickListener implements View.OnClickListener {
    public final ConnectActivity activity;

    public final InputDialog pairForm;

    public PairClickListener(ConnectActivity activity, InputDialog pairForm) {
        this.activity = activity;
        this.pairForm = pairForm;
    }

    @Override
    public final void onClick(View view) {
        String code = pairForm.firstInput.getText().toString();
        // The full-width colon is turned into an ASCII one, so host：port becomes host:port.
        String host = pairForm.secondInput.getText().toString().replace("：", ":");

        // With a blank code or host nothing is sent and the form stays open.
        if (host.trim().isEmpty() || code.trim().isEmpty()) return;

        activity.adbConnection.execute(activity.adbPrefix + "pair " + host);
        activity.state = 4;

        new Handler().postDelayed(new ConnectStatusRunnable(activity, code), 500L);

        pairForm.dialog.dismiss();
        activity.refreshDevices();

        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getString(R.string.ez));
        activity.progressDialog.show();
    }
}
