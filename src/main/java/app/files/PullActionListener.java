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
        FileBrowserFragment b = this.browser;
        LsEntry item = this.item;
        ListDialog d = this.dialog;

        if (which == 0) {
            b.operationShell.execute(
                b.adbPrefix + "pull " + item.fullPath + " " + b.tmpDirPath + LsEntry.escapeShell(item.fileName) + ";echo $?" + b.openMarker
            );
            b.currentItem = item;
            b.openProgressDialog = new MessageDialog(b.getActivity());
            String message = b.getActivity().getString(R.string.cc);
            b.openProgressDialog.messageView.setVisibility(View.VISIBLE);
            b.openProgressDialog.messageView.setText(message);
            b.openProgressDialog.dialog.show();
        } else if (which == 1) {
            item.selected = true;
            Intent intent = new Intent(b.getActivity(), FilePickerActivity.class);
            intent.putExtra("picker_mode", 1);
            b.startActivityForResult(intent, 2);
        } else if (which == 2) {
            Helpers.showFileDetails(b, item);
        }
        d.dialog.dismiss();
    }
}
