/*
 * Handles the three-item menu of a type 2 entry. Item 0 pulls the entry into tmpDirPath on
 * operationShell, keeps it in currentItem and shows openProgressDialog with the cc message. Item 1
 * marks the entry selected and opens FilePickerActivity with picker_mode 1 under request code 2.
 * Item 2 shows the entry's details, and the menu closes after any choice.
 */
package app.files;

import android.content.Intent;
import android.view.View;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.ListDialog;
import app.aldatec.ui.MessageDialog;
import app.settings.ui.Helpers;

import com.lannezo.rallania.FilePickerActivity;
import com.lannezo.rallania.R;

public final class PullActionListener implements CommandAdapter.ItemClickCallback {
    public final FileBrowserFragment browser;
    public final LsEntry item;
    public final ListDialog dialog;

    public PullActionListener(FileBrowserFragment browser, LsEntry item, ListDialog dialog) {
        this.browser = browser;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(int which) {

        if (which == 0) {
            // The command is adbPrefix + "pull", the unescaped fullPath, then tmpDirPath joined
            // directly to the escaped file name, so tmpDirPath needs its own trailing separator.
            // It ends with ";echo $?" followed directly by openMarker.
            browser.operationShell.execute(
                browser.adbPrefix + "pull " + item.fullPath + " " + browser.tmpDirPath + LsEntry.escapeShell(item.fileName) + ";echo $?" + browser.openMarker
            );
            // currentItem and the progress dialog are stored on the browser after the command is
            // sent, where later code on the browser can reach them.
            browser.currentItem = item;
            browser.openProgressDialog = new MessageDialog(browser.getActivity());
            String message = browser.getActivity().getString(R.string.cc);
            browser.openProgressDialog.messageView.setVisibility(View.VISIBLE);
            browser.openProgressDialog.messageView.setText(message);
            browser.openProgressDialog.dialog.show();
        } else if (which == 1) {
            // The flag is set directly on the entry rather than through toggleSelection.
            item.selected = true;
            Intent intent = new Intent(browser.getActivity(), FilePickerActivity.class);
            intent.putExtra("picker_mode", 1);
            browser.startActivityForResult(intent, 2);
        } else if (which == 2) {
            Helpers.showFileDetails(browser, item);
        }
        dialog.dialog.dismiss();
    }
}
