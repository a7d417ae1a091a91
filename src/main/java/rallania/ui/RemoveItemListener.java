package rallania.ui;

import android.view.View;

import com.lannezo.rallania.ConnectActivity;

import java.util.Iterator;

public final class RemoveItemListener implements View.OnClickListener {
    public final ConnectActivity.StringListAdapter adapterHolder;
    public final String item;
    public RemoveItemListener(ConnectActivity.StringListAdapter holder, String inst) {
        this.adapterHolder = holder;
        this.item = inst;
    }
    @Override
    public final void onClick(View view) {

        // Removes every entry equal to item, not just the first; the iterator avoids a concurrent
        // modification error.
        for (Iterator<String> iter = adapterHolder.activity.history.iterator(); iter.hasNext();) {
            String item1 = iter.next();
            if (item1.equals(item)) {
                iter.remove();
            }
        }

        int len = adapterHolder.activity.history.size();
        // The adapter must be notified after the list changes, or the view shows stale rows.
        adapterHolder.activity.stringAdapter.notifyDataSetChanged();
    }
}
