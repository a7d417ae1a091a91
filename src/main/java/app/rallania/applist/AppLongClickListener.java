/*
 * Consumes long presses on an app row: returning true marks the event handled, and the only work
 * is a check that adapter.listener is set, which throws otherwise.
 */
package app.rallania.applist;

import android.view.View;

import java.util.Objects;

public final class AppLongClickListener implements View.OnLongClickListener {
    public final AppListAdapter adapter;
    public final AppListAdapter.AppViewHolder holder;

    public AppLongClickListener(AppListAdapter adapter, AppListAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        Objects.requireNonNull(adapter.listener);
        return true;
    }
}
