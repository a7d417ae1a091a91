package app.adb.panel;

import android.view.View;

public class DismissDialogListener implements View.OnClickListener {


    public final b.b.c.i dialog;
    public DismissDialogListener(AdbFragment adbFragment, b.b.c.i dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
