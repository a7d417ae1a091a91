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
        // The typed text is stored and shown before the dialog is dismissed, while editText is
        // still readable.
        inst.inputText = dialog.editText.getText().toString();
        inst.inputView.setVisibility(View.VISIBLE);
        inst.inputView.setText(inst.inputText);
        dialog.alertDialog.dismiss();
    }
}
