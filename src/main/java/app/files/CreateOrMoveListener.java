/*
 * Confirm handler of the name input dialog. Based on action, it builds a mkdir (0), touch (1) or
 * mv (2) command inside the browser's current directory, runs it on copyShell and then dismisses
 * the dialog. Each command ends with ";echo $?" followed directly by copyMarker, so the exit
 * status is printed immediately before the marker text.
 */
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

        if (action == 0) {
            // Only the typed name goes through LsEntry.escapeShell; currentDir is inserted as it
            // stands.
            browser.copyShell.execute(
                new StringBuilder("mkdir ")
                    .append(browser.currentDir)
                    .append("/")
                    .append(LsEntry.escapeShell(dialog.getInput()))
                    .append(";echo $?")
                    .append(browser.copyMarker)
                    .toString()
            );
        }

        if (action == 1) {
            browser.copyShell.execute(
                new StringBuilder("touch ")
                    .append(browser.currentDir)
                    .append("/")
                    .append(LsEntry.escapeShell(dialog.getInput()))
                    .append(";echo $?")
                    .append(browser.copyMarker)
                    .toString()
            );
        }

        // Rename: path is the entry's old name and the typed input is the new one, both in
        // currentDir. DialogItemListener passes action 2 for renaming.
        if (action == 2) {
            browser.copyShell.execute(
                new StringBuilder("mv ")
                    .append(browser.currentDir)
                    .append("/")
                    .append(LsEntry.escapeShell(path))
                    .append(" ")
                    .append(browser.currentDir)
                    .append("/")
                    .append(LsEntry.escapeShell(dialog.getInput()))
                    .append(";echo $?")
                    .append(browser.copyMarker)
                    .toString()
            );
            // Only a rename leaves selection mode; creating a directory or file does not change
            // it.
            browser.setSelectionMode(false);
        }

        // The dialog is dismissed for every action code, including ones not handled above.
        dialog.dialog.dismiss();
    }
}
