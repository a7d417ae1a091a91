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

    public PairClickListener(ConnectActivity connectActivity, InputDialog inputDialog) {
        this.activity = connectActivity;
        this.pairForm = inputDialog;
    }

    @Override
    public final void onClick(View view) {
        ConnectActivity connectActivity = this.activity;
        InputDialog inputDialog = this.pairForm;

        String code = inputDialog.firstInput.getText().toString();
        String host = inputDialog.secondInput.getText().toString().replace("：", ":");
        final String pairCode = code;

        if (host.trim().isEmpty() || code.trim().isEmpty()) return;

        ShellThread adbConnection = connectActivity.adbConnection;
        adbConnection.execute(connectActivity.adbPrefix + "pair " + host);
        connectActivity.state = 4;

        new Handler().postDelayed(new ConnectStatusRunnable(connectActivity, pairCode), 500L);

        inputDialog.dialog.dismiss();
        connectActivity.refreshDevices();

        connectActivity.progressDialog = new ProgressDialog(connectActivity);
        connectActivity.progressDialog.setMessage(connectActivity.getString(R.string.ez));
        connectActivity.progressDialog.show();
    }
}
