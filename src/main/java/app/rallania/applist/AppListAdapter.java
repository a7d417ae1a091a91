/*
 * Shows a list of AppInfo rows in a RecyclerView: the app's icon loaded by Glide, its package
 * name, its label and a badge for disabled apps. The constructor keeps the given list by
 * reference, so the fragment fills and sorts visibleApps in place and then calls
 * notifyDataSetChanged. Each row's click and long click go to listeners built from this adapter
 * and the row's holder.
 */
package app.rallania.applist;

import app.common.text.util.ShellUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.lannezo.rallania.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
    /**
     * Looks up the four child views of one row once, so binding does not search the layout again.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public TextView statusBadge;
        public AppViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            icon = itemView.findViewById(R.id.h8);
            title = itemView.findViewById(R.id.h_);
            subtitle = itemView.findViewById(R.id.h9);
            statusBadge = itemView.findViewById(R.id.h7);
        }
    }

    public Context context;
    public List<AppInfo> apps;
    public ItemListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        // The icon loads from iconFile, which ShellSession sets to the cached PNG path. A
        // placeholder is shown while it loads or when the file is missing.
        AppInfo app = apps.get(position);
        Glide.with(context)
               .load(app.iconFile)
               .placeholder(R.drawable.aa)
               .into(holder.icon);
        // The package name is the title and the label the subtitle. For apps parsed from pm
        // output, both hold the package name.
        holder.title.setText(app.packageName);
        holder.subtitle.setText(app.label);

        // The badge appears only on disabled apps.
        holder.statusBadge.setVisibility(app.enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ShellUtils.inflate(parent, R.layout.bj, parent, false);
        AppViewHolder holder = new AppViewHolder(itemView);
        
        // The listeners are attached once per holder and stay with it as the holder is rebound to
        // other rows. They receive the holder, not a fixed AppInfo.
        holder.root.setOnClickListener(new AppActionListener(this, holder));
        holder.root.setOnLongClickListener(new AppLongClickListener(this, holder));
        
        return holder;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public AppListAdapter(Context context, List<AppInfo> apps, ItemListener listener) {
        this.apps = apps;
        this.listener = listener;
        this.context = context;
    }

    /** Gives the row listeners the fragment whose visibleApps this adapter shows. */
    public static class ItemListener {
        public final AppListFragment fragment;

        public ItemListener(AppListFragment fragment) {
            this.fragment = fragment;
        }
    }
}
