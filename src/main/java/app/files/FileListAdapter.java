/*
 * Binds LsEntry items to rows of one layout, each showing an icon, name, size, date and time, and
 * a checkbox. Each holder gets three listeners at creation. When clicked, they read the current
 * position and reach the browser by casting listener to FileBrowserFragment.BrowserAdapterHost.
 * The checkbox shows only while selectable is true, so switching that flag needs a rebind before
 * rows change.
 */
package app.files;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannezo.rallania.R;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {
    /**
     * SelectionListener declares no methods; the click listeners cast this field to
     * BrowserAdapterHost, so another implementation makes every click throw ClassCastException.
     */
    public SelectionListener listener;
    /**
     * Stored as given rather than copied, so changes by the owner show after the adapter is
     * notified.
     */
    public List<LsEntry> files;
    public boolean selectable;

    public FileListAdapter(List<LsEntry> files, SelectionListener listener) {
        this.selectable = false;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bp, parent, false);
        FileHolder holder = new FileHolder(v);
        // Listeners are attached once per holder, not per bind; they resolve the position when
        // clicked, so a recycled holder acts on the row it currently shows.
        holder.rootView.setOnClickListener(new ItemClickListener(this, holder));
        holder.rootView.setOnLongClickListener(new ItemLongClickListener(this, holder));
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FileHolder holder = (FileHolder)viewHolder;
        LsEntry entry = this.files.get(position);
        holder.icon.setImageResource(entry.iconRes);
        holder.nameText.setText(entry.fileName);
        holder.sizeText.setText(entry.displaySize);
        holder.dateText.setText(entry.datePart + " " + entry.timeText);
        holder.checkBox.setChecked(entry.selected);
        // INVISIBLE keeps the checkbox's space, so row layout does not shift when selection mode
        // changes.
        holder.checkBox.setVisibility(this.selectable ? View.VISIBLE : View.INVISIBLE);
    }

    public interface SelectionListener {
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView icon;
        public TextView nameText;
        public TextView sizeText;
        public TextView dateText;
        public CheckBox checkBox;

        public FileHolder(@NonNull View v) {
            super(v);
            this.rootView = v;
            this.icon = v.findViewById(R.id.gn);
            this.nameText = v.findViewById(R.id.ps);
            this.sizeText = v.findViewById(R.id.pt);
            this.dateText = v.findViewById(R.id.pu);
            this.checkBox = v.findViewById(R.id.cl);
        }
    }
}
