/*
 * RecyclerView adapter over the fragment's visibleItems: position 0 shows the RAM header, and
 * every other position shows a process row with icon, name, label, PSS, an expand icon for groups
 * and a stop button. Row clicks reach toggleGroup, which splices a group's members from
 * fragment.processes into the list after the group entry, or takes them out. Stop clicks reach
 * forceStop through ForceStopClickListener; it sends "am force-stop" on the shared shell and
 * leaves the result to MemInfoHandler. The refresh layout's enabled flag works as a lock, so while
 * a stop is pending, refresh and toggling are both off.
 */
package c.c.a.w3.meminfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import rallania.ui.ShellThread;
import app.common.text.util.ShellUtils;

import com.bumptech.glide.Glide;
import com.lannezo.rallania.R;

import java.io.File;
import java.util.ArrayList;

public class ProcessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MemInfoFragment fragment;
    public ArrayList<ProcessInfo> items;

    public ProcessAdapter(MemInfoFragment fragment, ArrayList<ProcessInfo> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        RecyclerView.ViewHolder holder;
        // The view type equals the position (see getItemViewType), so only position 0 inflates the
        // header layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.br, group, false);
            holder = new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.bs, group, false);
            holder = new ItemHolder(view);
        }
        return holder;
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public ProgressBar memBar;
        public TextView memTotalText;
        public TextView memUsedText;
        public TextView memFreeText;

        public HeaderHolder(View view) {
            super(view);
            memTotalText = view.findViewById(R.id.q_);
            memFreeText = view.findViewById(R.id.pv);
            memUsedText = view.findViewById(R.id.qa);
            memBar = view.findViewById(R.id.la);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout row;
        public ImageView stopButton;
        public ImageView icon;
        public ImageView expandIcon;
        public TextView nameText;
        public TextView pathText;
        public TextView sizeText;

        public ItemHolder(View view) {
            super(view);
            row = view.findViewById(R.id.i2);
            icon = view.findViewById(R.id.gr);
            nameText = view.findViewById(R.id.py);
            pathText = view.findViewById(R.id.px);
            sizeText = view.findViewById(R.id.pz);
            expandIcon = view.findViewById(R.id.gq);
            stopButton = view.findViewById(R.id.go);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header reads the RAM fields set by MemInfoHandler; with 3800000 kB total and 2600000
        // kB used, the bar is about 68% full.
        if (position == 0) {
            HeaderHolder header = (HeaderHolder) holder;
            header.memTotalText.setText(fragment.totalRamText);
            header.memUsedText.setText(fragment.usedRamText);
            header.memFreeText.setText(fragment.freeRamText);
            header.memBar.setMax(fragment.totalRam);
            header.memBar.setProgress(fragment.usedRam);
            return;
        }
        // The icon loader is tied to the fragment, which must be attached.
        ProcessInfo info = items.get(position);
        ItemHolder item = (ItemHolder) holder;
        File file = new File(info.iconPath);
        // The placeholder shows until the icon file at iconPath has loaded.
        Glide.with(fragment).load(file).placeholder(R.drawable.aa).into(item.icon);
        // Run members get no stop button and a selected background; group entries and ungrouped
        // processes keep their stop button.
        item.stopButton.setVisibility(info.grouped ? View.INVISIBLE : View.VISIBLE);
        item.row.setSelected(info.grouped);
        // Only group entries with more than one member show the expand icon, and its image follows
        // collapsed.
        item.expandIcon.setVisibility(info.count > 1 ? View.VISIBLE : View.GONE);
        if (info.count > 1) {
            item.expandIcon.setImageResource(info.collapsed ? R.drawable.dr : R.drawable.dq);
        }
        item.nameText.setText(info.displayName);
        item.pathText.setText(info.label);
        item.sizeText.setText(info.pssText);
        // Listeners capture the position at bind time; every list change calls
        // notifyDataSetChanged, which rebinds all rows so these positions stay current.
        item.row.setOnClickListener(new ToggleClickListener(this, position));
        item.stopButton.setOnClickListener(new ForceStopClickListener(this, info, position));
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so position 0 always
        // gets a HeaderHolder and no holder is reused at another position.
        return position;
    }

    public final void forceStop(ProcessInfo process, int position) {
        // An expanded group is collapsed first so that removing its entry after a successful stop
        // leaves none of its member rows behind. This has to happen before refresh is disabled,
        // since toggleGroup does nothing while it is off.
        if (!process.collapsed) {
            toggleGroup(position);
        }
        fragment.refreshLayout.setEnabled(false);
        // MemInfoHandler removes this entry from the list when the stop reports status 0.
        fragment.selectedProcess = process;
        ShellThread shell = fragment.shell;
        // "2>&1" routes error text into the output so it can be shown in the error dialog, and
        // "echo $?" prints the exit status ahead of the marker.
        ShellUtils.appendAndRun(new StringBuilder().append(fragment.adbPrefix).append("shell am force-stop ").append(process.packageName)
            .append(" 2>&1;echo $?"), fragment.forceStopMarker, shell);
    }

    public final void toggleGroup(int i) {
        ProcessInfo group = items.get(i);
        // Only group entries (count > 1) toggle, and only while no force stop is pending.
        if (group.count > 1 && fragment.refreshLayout.isEnabled()) {
            if (group.collapsed) {
                group.collapsed = false;
                //在group后面插入count个条目
                for (int index = 1; index <= group.count; ++index) {
                    // Members come from processes at position+1..position+count; e.g. a group at
                    // index 4 with count 3 inserts processes[5..7] right after row i.
                    ProcessInfo p = fragment.processes.get(group.position + index);
                    items.add(i + index, p);
                }
            } else {
                group.collapsed = true;
                //在group后面移除count个条目
                for (int index = 1; index <= group.count; ++index) {
                    // Removing at i+1 count times drops the members that were inserted directly
                    // after the group entry.
                    items.remove(i + 1);
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

}
