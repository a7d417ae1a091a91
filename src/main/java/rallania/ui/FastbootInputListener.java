package rallania.ui;

import android.view.View;

import app.aldatec.ui.InputDialog;

import com.lannezo.rallania.FastbootActivity;

public final class FastbootInputListener implements View.OnClickListener {
    public final FastbootActivity activity;
    public final InputDialog dialog;
    public FastbootInputListener(FastbootActivity activity, InputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        // The typed text is stored and shown before the dialog is dismissed, while firstInput is
        // still readable.
        activity.partition = dialog.firstInput.getText().toString();
        activity.partitionNameText.setVisibility(View.VISIBLE);
        activity.partitionNameText.setText(activity.partition);
        dialog.dialog.dismiss();
    }
}
