/*
 * Deletes an entry from the activity's history list when its remove button is clicked, then has
 * the adapter redraw.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.ConnectActivity;

import java.util.Iterator;

public final class RemoveItemListener implements View.OnClickListener {
    public final ConnectActivity.StringListAdapter adapterHolder;
    public final String item;
    public RemoveItemListener(ConnectActivity.StringListAdapter adapterHolder, String item) {
        this.adapterHolder = adapterHolder;
        this.item = item;
    }
    @Override
    public final void onClick(View view) {

        // Removing through the iterator avoids ConcurrentModificationException, and every equal
        // entry is removed, not only the first.
        for (Iterator<String> iter = adapterHolder.activity.history.iterator(); iter.hasNext();) {
            String name = iter.next();
            if (name.equals(item)) {
                iter.remove();
            }
        }

        adapterHolder.activity.stringAdapter.notifyDataSetChanged();
    }
}
