/*
 * A long press on a file row starts selection through its view holder; returning true consumes the
 * press so no ordinary click follows.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.FilePickerActivity;

public final class SelectLongClickListener implements View.OnLongClickListener {
    public final FilePickerActivity.FileViewHolder holder;

    public SelectLongClickListener(FilePickerActivity.FileViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        holder.startSelection();
        return true;
    }
}
