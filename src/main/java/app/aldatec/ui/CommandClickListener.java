package app.aldatec.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * Click handler bound per view holder; it reads the holder's position at click time, so a row that
 * moved after binding still reports its current index.
 */
public final class CommandClickListener
implements View.OnClickListener {
    public final CommandAdapter adapter;
    public final CommandAdapter.CommandViewHolder holder;

    public CommandClickListener(CommandAdapter commandAdapter, CommandAdapter.CommandViewHolder commandViewHolder) {
        this.adapter = commandAdapter;
        this.holder = commandViewHolder;
    }

    public final void onClick(View view) {
        CommandAdapter commandAdapter = this.adapter;
        RecyclerView.ViewHolder viewHolder = this.holder;
        Objects.requireNonNull(commandAdapter);
        // Position is looked up on each click rather than captured at bind time, because rows
        // shift after removals.
        int position = viewHolder.getAdapterPosition();
        commandAdapter.clickCallback.onItemClick(position);
    }
}
