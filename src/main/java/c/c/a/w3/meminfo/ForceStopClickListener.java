package c.c.a.w3.meminfo;

import android.view.View;

import app.aldatec.ui.CheckDialog;

import com.lannezo.rallania.R;

/**
 * Stop button on a process row. System processes first ask for confirmation; all others are
 * stopped at once.
 */
public final class ForceStopClickListener implements View.OnClickListener {
    public final ProcessAdapter adapter;
    public final ProcessInfo process;
    public final int position;

    @Override
    public final void onClick(View view) {
        ProcessAdapter ad = adapter;
        ProcessInfo info = process;
        int pos = this.position;
        if (info.isSystem) {
            CheckDialog dialog = new CheckDialog(ad.fragment.getActivity());
            dialog.setTitle(ad.fragment.getString(R.string.h5));
            dialog.setPositiveButton(ad.fragment.getString(R.string.aq));
            dialog.setNegativeButton(ad.fragment.getString(R.string.eg));
            // The stop action is wired to the negative button of the dialog.
            dialog.negativeButton.setOnClickListener(new ConfirmStopListener(ad, info, pos, dialog));
            dialog.dialog.show();
            return;
        }
        ad.forceStop(info, pos);
    }

    public ForceStopClickListener(ProcessAdapter adapter, ProcessInfo process, int position) {
        this.adapter = adapter;
        this.process = process;
        this.position = position;
    }
}
