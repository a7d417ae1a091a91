/*
 * Runs when deletion is confirmed. It builds one shell line with an rm -rf for each selected entry
 * and sends it to copyShell, then shows a progress dialog with the count and leaves selection
 * mode. Without the unlock, more than five selected entries only gives a toast.
 */
package app.files;

import android.view.View;

import app.aldatec.ui.CheckDialog;
import app.settings.ui.Helpers;

import com.lannezo.rallania.R;

public final class DeleteSelectedListener implements View.OnClickListener {
    public final FileBrowserFragment fileBrowser;
    public final CheckDialog dialog;

    public DeleteSelectedListener(FileBrowserFragment fileBrowser, CheckDialog dialog) {
        this.fileBrowser = fileBrowser;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        FileBrowserFragment f = this.fileBrowser;
        CheckDialog d = this.dialog;

        if (f.selectedCount > 5 && !Helpers.isProUnlocked(f.getActivity())) {
            Helpers.showToast(f.getActivity(), "未解锁高级功能最多选择5项");
        } else {
            StringBuilder sb = new StringBuilder();
            // The counter is reset and recounted here, and the same number appears in the progress
            // message.
            f.pendingCommands = 0;
            for (LsEntry item : f.items) {
                if (item.selected) {
                    f.pendingCommands++;
                    // With /a and /b selected the line becomes "rm -rf /a;echo $?E;rm -rf /b;echo
                    // $?E;echo $?" plus copyMarker, where E is exitStatusMarker. fullPath is
                    // inserted without escaping.
                    sb.append("rm -rf ").append(item.fullPath).append(";echo $?").append(f.exitStatusMarker).append(";");
                }
            }
            sb.append("echo $?");
            f.copyShell.execute(sb.toString() + f.copyMarker);
            Helpers.showProgressDialog(f, f.getString(R.string.bk) + f.pendingCommands + f.getString(R.string.cu));
            f.setSelectionMode(false);
        }
        // The confirmation dialog is dismissed in both branches.
        d.dialog.dismiss();
    }
}
