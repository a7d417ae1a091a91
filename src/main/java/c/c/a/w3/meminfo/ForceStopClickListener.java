/*
 * Handles the stop button on a process row. For a process flagged as system, it first shows a
 * warning CheckDialog and leaves the stop to a ConfirmStopListener on that dialog's negative
 * button. Any other process is stopped at once through ProcessAdapter.forceStop. The process and
 * position are those captured when the row was bound.
 */
package c.c.a.w3.meminfo;

import android.view.View;

import app.aldatec.ui.CheckDialog;

import com.lannezo.rallania.R;

public final class ForceStopClickListener implements View.OnClickListener {
    public final ProcessAdapter adapter;
    public final ProcessInfo process;
    public final int position;

    @Override
    public final void onClick(View view) {
        if (process.isSystem) {
            CheckDialog dialog = new CheckDialog(adapter.fragment.getActivity());
            dialog.setTitle(adapter.fragment.getString(R.string.h5));
            dialog.setPositiveButton(adapter.fragment.getString(R.string.aq));
            dialog.setNegativeButton(adapter.fragment.getString(R.string.eg));
            dialog.negativeButton.setOnClickListener(new ConfirmStopListener(adapter, process, position, dialog));
            dialog.dialog.show();
            return;
        }
        adapter.forceStop(process, position);
    }

    public ForceStopClickListener(ProcessAdapter adapter, ProcessInfo process, int position) {
        this.adapter = adapter;
        this.process = process;
        this.position = position;
    }
}
