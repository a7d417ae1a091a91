/*
 * Handles a tap on a file row. Outside selection mode, types 0 and 1 are entered: the entry's
 * fullPath becomes the current directory and the listing is reloaded. Type 2 opens a three-item
 * menu handled by PullActionListener, and other types do nothing. In selection mode the tap
 * toggles the entry and rebinds only that row.
 */
package app.files;

import android.view.View;

import app.aldatec.ui.ListDialog;

import com.lannezo.rallania.R;

public class ItemClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final FileListAdapter.FileHolder holder;

    public ItemClickListener(FileListAdapter adapter, FileListAdapter.FileHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        FileBrowserFragment host = ((FileBrowserFragment.BrowserAdapterHost) adapter.listener).browser;
        LsEntry item = host.items.get(pos);

        if (!host.selectionMode) {
            switch (item.type) {
                default: break;
                case 0:
                case 1: {
                    // currentDir is set before refreshListing, the same order SdcardRootListener
                    // uses.
                    host.currentDir = host.items.get(pos).fullPath;
                    host.refreshListing();
                    break;
                }
                case 2: {
                    ListDialog fileDialog = new ListDialog(host.getActivity());
                    fileDialog.setTitle(item.fileName);
                    fileDialog.addItem(host.getString(R.string.ej));
                    fileDialog.addItem(host.getString(R.string.bs));
                    fileDialog.addItem(host.getString(R.string.bm));
                    fileDialog.setItemClickCallback(new PullActionListener(host, item, fileDialog));
                    fileDialog.show();
                    break;
                }
            }

        } else {
            host.toggleSelection(item);
            // A range of one at pos redraws just this row so its checkbox updates.
            host.adapter.notifyItemRangeChanged(pos, 1, null);
        }
    }
}
