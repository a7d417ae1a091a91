/*
 * Shows CommandItem rows in a RecyclerView in one of two modes, fixed by the constructor. Full
 * mode shows an icon and enabled state and handles clicks and optional long clicks; compact mode
 * shows only a title and subtitle. onCreateViewHolder picks the layout, and the holder picks its
 * view ids from the same compactMode flag. onBindViewHolder then fills whichever views that mode
 * found. Clicks reach the ItemClickCallback through CommandClickListener, and long clicks go
 * through CommandLongClickListener, which reads longClickListener.
 */
package app.aldatec.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannezo.rallania.R;

import java.util.List;

public class CommandAdapter
extends RecyclerView.Adapter {
    /**
     * Must not change once rows exist, because the layout choice, the view lookup and the binding
     * all read it.
     */
    public boolean compactMode = false;
    /**
     * Held by reference and not copied, so callers that change the list must notify the adapter.
     */
    public List<CommandItem> commands;
    public ItemClickCallback clickCallback;
    /**
     * Set by callers and read by CommandLongClickListener, which casts it to ChoiceBinding.
     */
    public LongClickCallback longClickListener;
    /**
     * Checked only when a row is bound, so it must be set before rows are bound.
     */
    public boolean longClickEnabled = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CommandViewHolder commandViewHolder = (CommandViewHolder)viewHolder;
        CommandItem commandItem = this.commands.get(position);
        if (!this.compactMode) {
            commandViewHolder.container.setEnabled(commandItem.enabled);
            if (commandItem.hasIcon) {
                // An icon left out is GONE rather than INVISIBLE, so rows without an
                // icon take up no space for it.
                commandViewHolder.iconView.setVisibility(View.VISIBLE);
                commandViewHolder.iconView.setImageResource(commandItem.iconRes);
                commandViewHolder.iconView.setEnabled(commandItem.enabled);
            } else {
                commandViewHolder.iconView.setVisibility(View.GONE);
            }
            commandViewHolder.titleView.setText(commandItem.text);
            commandViewHolder.titleView.setEnabled(commandItem.enabled);
            // A new listener is built on each bind and holds the holder rather than the position,
            // so the index is looked up when the click happens.
            commandViewHolder.container.setOnClickListener(new CommandClickListener(this, commandViewHolder));
            if (this.longClickEnabled) {
                commandViewHolder.container.setOnLongClickListener(new CommandLongClickListener(this, commandViewHolder));
            }
        } else {
            commandViewHolder.titleView.setText(commandItem.text);
            commandViewHolder.subtitleView.setText(commandItem.subtitle);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // bn is the full row and bo the compact one; viewType is not used, so every row in one
        // adapter shares a layout.
        int layoutRes = R.layout.bn;
        if (this.compactMode) {
            layoutRes = R.layout.bo;
        }
        return new CommandViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false));
    }

    /**
     * Full mode with a click callback; compactMode keeps its default of false.
     */
    public CommandAdapter(Context context, List<CommandItem> list, ItemClickCallback itemClickCallback) {
        this.commands = list;
        this.clickCallback = itemClickCallback;
    }

    /**
     * Compact mode with no click callback; binding in this mode attaches no listeners.
     */
    public CommandAdapter(Context context, List<CommandItem> list) {
        this.commands = list;
        this.compactMode = true;
    }

    @Override
    public int getItemCount() {
        return this.commands.size();
    }

    public class CommandViewHolder
    extends RecyclerView.ViewHolder {
        public View container;
        public ImageView iconView;
        public TextView subtitleView;
        public TextView titleView;

        public CommandViewHolder(View view) {
            super(view);
            // Chooses view ids to match the layout picked in onCreateViewHolder; mixing modes would leave the
            // fields null.
            if (!CommandAdapter.this.compactMode) {
                this.container = view.findViewById(R.id.hc);
                this.iconView = view.findViewById(R.id.ha);
                this.titleView = view.findViewById(R.id.hd);
            } else {
                this.titleView = view.findViewById(R.id.hb);
                this.subtitleView = view.findViewById(R.id.he);
            }
        }
    }

    public static interface LongClickCallback {
    }

    public static interface ItemClickCallback {
        public void onItemClick(int position);
    }
}
