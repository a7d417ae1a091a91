package app.adb.panel;

import android.view.View;

import com.lannezo.rallania.R;

import app.aldatec.ui.InputDialog;

import java.util.Objects;

public final class DpiConfirmListener implements View.OnClickListener
{
    public final AdbFragment owner;
    public final InputDialog dialog;

    public DpiConfirmListener(AdbFragment adbFragment, InputDialog inputDialog) {
        this.owner = adbFragment;
        dialog = inputDialog;
    }

    public final void onClick(View view) {
        AdbFragment fragment = owner;
        InputDialog inputDialog = dialog;

        Objects.requireNonNull(fragment);
        if (!inputDialog.firstInput.getText().toString().isEmpty())
        {
            fragment.density = inputDialog.firstInput.getText().toString();
            inputDialog.dialog.dismiss();
            fragment.showConfirmDialog(fragment.getString(R.string.ag), 1);
        }
    }

}
