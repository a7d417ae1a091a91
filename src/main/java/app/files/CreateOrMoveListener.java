package app.files;

import android.view.View;

import app.aldatec.ui.InputDialog;

public final class CreateOrMoveListener implements View.OnClickListener {
    public final int action;
    public final FileBrowserFragment browser;
    public final InputDialog dialog;
    public final String path;

    public CreateOrMoveListener(int action, FileBrowserFragment browser, InputDialog dialog, String path) {
        this.action = action;
        this.browser = browser;
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public final void onClick(View v) {
        int a = this.action;
        FileBrowserFragment b = this.browser;
        InputDialog d = this.dialog;
        String p = this.path;

        if (a == 0) {
            b.copyShell.execute(
                new StringBuilder("mkdir ")
                    .append(b.currentDir)
                    .append("/")
                    .append(LsEntry.escapeShell(d.getInput()))
                    .append(";echo $?")
                    .append(b.copyMarker)
                    .toString()
            );
        }

        if (a == 1) {
            b.copyShell.execute(
                new StringBuilder("touch ")
                    .append(b.currentDir)
                    .append("/")
                    .append(LsEntry.escapeShell(d.getInput()))
                    .append(";echo $?")
                    .append(b.copyMarker)
                    .toString()
            );
        }

        if (a == 2) {
            b.copyShell.execute(
                new StringBuilder("mv ")
                    .append(b.currentDir)
                    .append("/")
                    .append(LsEntry.escapeShell(p))
                    .append(" ")
                    .append(b.currentDir)
                    .append("/")
                    .append(LsEntry.escapeShell(d.getInput()))
                    .append(";echo $?")
                    .append(b.copyMarker)
                    .toString()
            );
            b.setSelectionMode(false);
        }

        d.dialog.dismiss();
    }
}
