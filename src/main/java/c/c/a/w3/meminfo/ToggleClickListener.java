/*
 * Row click handler that expands or collapses the group at the position captured at bind time,
 * through ProcessAdapter.toggleGroup.
 */
package c.c.a.w3.meminfo;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final ProcessAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        adapter.toggleGroup(position);
    }

    public ToggleClickListener(ProcessAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
