/*
 * Toggles selection of the list entry whose checkbox was tapped.
 */
package app.files;

import android.view.View;

public class CheckBoxClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final FileListAdapter.FileHolder holder;

    public CheckBoxClickListener(FileListAdapter adapter, FileListAdapter.FileHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, and host.items is indexed with it rather than
        // adapter.files, so the two lists must match position for position. The adapter's listener
        // must be a BrowserAdapterHost, or the cast throws.
        int pos = this.holder.getAdapterPosition();
        FileBrowserFragment host = ((FileBrowserFragment.BrowserAdapterHost) this.adapter.listener).browser;
        host.toggleSelection(host.items.get(pos));
    }
}
