/*
 * A long press toggles the pressed entry and switches the browser into selection mode; returning
 * true consumes the event, so no ordinary click follows.
 */
package app.files;

import android.view.View;

public class ItemLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter adapter;
    public final FileListAdapter.FileHolder holder;

    public ItemLongClickListener(FileListAdapter adapter, FileListAdapter.FileHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = this.holder.getAdapterPosition();
        FileBrowserFragment host = ((FileBrowserFragment.BrowserAdapterHost) this.adapter.listener).browser;
        // The entry is toggled rather than set, so long-pressing an already selected entry clears
        // it.
        host.toggleSelection(host.items.get(pos));
        host.setSelectionMode(true);
        return true;
    }
}
