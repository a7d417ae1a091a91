/*
 * RecyclerView adapter for the tool menu that turns each ToolMenuItem into one row from
 * R.layout.bt, with an icon, a title, a status line and an optional switch. Callers change items
 * in the shared list in place and call notifyDataSetChanged to redraw, as ConfirmActionListener
 * and WifiAdbToggleListener do. Each bind copies every displayed value and both listeners from the
 * item.
 */
package app.adb.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannezo.rallania.R;

import java.util.List;

public class ToolMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<ToolMenuItem> items;

    public ToolMenuAdapter(Context context, List<ToolMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so its layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bt, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolMenuItem item = items.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // Glide loads the icon resource asynchronously using the adapter's context.
        Glide.with(context).load(item.iconRes).into(itemHolder.iconView);
        itemHolder.titleView.setText(item.title);
        itemHolder.subtitleView.setText(item.status);
        // GONE removes the switch from the layout entirely on rows without one.
        itemHolder.toggle.setVisibility(item.switchVisible ? View.VISIBLE : View.GONE);
        // The old listener is cleared first, so setting the state from code does not fire it.
        itemHolder.toggle.setOnCheckedChangeListener(null);
        itemHolder.toggle.setChecked(item.checked);
        itemHolder.toggle.setOnCheckedChangeListener(item.onSwitchChanged);
        // The click listener goes on the view found by R.id.ck, which the holder stores in its own
        // itemView field, not on the row root.
        itemHolder.itemView.setOnClickListener(item.onClick);


    }

    /**
     * Holds a row's child views, looked up once when the row is created rather than on every bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView iconView;
        public TextView titleView, subtitleView;
        public Switch toggle;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // This itemView field hides RecyclerView.ViewHolder.itemView, so code that reads
            // holder.itemView through this class gets the child view, not the row root.
            this.itemView = itemView.findViewById(R.id.ck);
            iconView = itemView.findViewById(R.id.r6);
            titleView = itemView.findViewById(R.id.r9);
            subtitleView = itemView.findViewById(R.id.r8);
            toggle = itemView.findViewById(R.id.r7);

        }
    }
}
