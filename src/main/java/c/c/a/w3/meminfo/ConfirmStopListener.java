/*
 * Click handler for the confirming button of the system-process warning dialog: it force-stops the
 * captured process at the captured row through the adapter, then dismisses that dialog.
 */
package c.c.a.w3.meminfo;

import android.view.View;

import app.aldatec.ui.CheckDialog;

public final class ConfirmStopListener implements View.OnClickListener {
    public final ProcessAdapter adapter;
    public final ProcessInfo process;
    public final int position;
    public final CheckDialog dialog;

    @Override
    public final void onClick(View view) {
        adapter.forceStop(process, position);
        dialog.dialog.dismiss();
    }

    public ConfirmStopListener(ProcessAdapter adapter, ProcessInfo process, int position, CheckDialog dialog) {
        this.adapter = adapter;
        this.process = process;
        this.position = position;
        this.dialog = dialog;
    }
}
