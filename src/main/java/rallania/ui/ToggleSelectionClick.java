/*
 * A click flips the checked flag of the holder's row in the activity's checkedItems, keyed by
 * adapter position.
 */
package rallania.ui;

import android.util.SparseBooleanArray;
import android.view.View;

import com.lannezo.rallania.FilePickerActivity;

public final class ToggleSelectionClick implements View.OnClickListener {
    public final FilePickerActivity.FileAdapter adapter;

    public final FilePickerActivity.FileViewHolder holder;

    public ToggleSelectionClick(FilePickerActivity.FileAdapter adapter, FilePickerActivity.FileViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        int pos = holder.getAdapterPosition();
        SparseBooleanArray items = adapter.activity.checkedItems;
        // An absent key reads as false, so the first click on a row checks it and the next
        // unchecks it.
        items.put(pos, !items.get(pos));
    }
}
