package rallania.ui;

import android.view.View;

import app.aldatec.ui.InputDialog;

import com.lannezo.rallania.FastbootActivity;

public final class FastbootInputListener implements View.OnClickListener {
    public final FastbootActivity activity;
    public final InputDialog dialog;
    public FastbootInputListener(FastbootActivity inst, InputDialog inputBox) {
        this.activity = inst;
        this.dialog = inputBox;
    }
    @Override
    public final void onClick(View view) {
        FastbootActivity inst = this.activity;
        // The typed text is stored and shown before the dialog is dismissed, while firstInput is
        // still readable.
        inst.partition = dialog.firstInput.getText().toString();
        inst.partitionNameText.setVisibility(View.VISIBLE);
        inst.partitionNameText.setText(inst.partition);
        dialog.dialog.dismiss();
    }
}
