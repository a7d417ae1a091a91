/*
 * Forwards a row click in a full-mode CommandAdapter to the adapter's ItemClickCallback. It passes
 * the row's adapter position, read at click time so the index stays correct after rows shift.
 */
package app.aldatec.ui;

import android.view.View;

import java.util.Objects;

public final class CommandClickListener
implements View.OnClickListener {
    public final CommandAdapter adapter;
    public final CommandAdapter.CommandViewHolder holder;

    public CommandClickListener(CommandAdapter commandAdapter, CommandAdapter.CommandViewHolder commandViewHolder) {
        this.adapter = commandAdapter;
        this.holder = commandViewHolder;
    }

    public final void onClick(View view) {
        Objects.requireNonNull(adapter);
        int position = holder.getAdapterPosition();
        adapter.clickCallback.onItemClick(position);
    }
}
