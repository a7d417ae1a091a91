package app.files;

import android.view.View;

public class ItemLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter adapter;
    public final FileListAdapter.FileHolder holder;

    public ItemLongClickListener(FileListAdapter a, FileListAdapter.FileHolder h) {
        this.adapter = a;
        this.holder = h;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = this.holder.getAdapterPosition();
        FileBrowserFragment host = ((FileBrowserFragment.BrowserAdapterHost) this.adapter.listener).browser;
        host.toggleSelection(host.items.get(pos));
        host.setSelectionMode(true);
        return true;
    }
}
