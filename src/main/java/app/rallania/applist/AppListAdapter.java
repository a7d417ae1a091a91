package app.rallania.applist;

import app.common.text.util.ShellUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannezo.rallania.R;

import java.util.List;

/**
 * Binds the fragment's list of visible apps. The fragment changes that list in place and then
 * notifies the adapter.
 */
public class AppListAdapter extends RecyclerView.g {
    public static class AppViewHolder extends RecyclerView.d0 {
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
    public void e(RecyclerView.d0 viewHolder, int position) {
        AppViewHolder holder = (AppViewHolder) viewHolder;
        // The icon loads from apkFile, which ShellSession sets to the cached PNG path. A
        // placeholder is shown while it loads or when the file is missing.
        AppInfo app = apps.get(position);
        ((c.b.a.h) c.b.a.b_2.e(context)
               .n(app.apkFile)
               .e(R.drawable.aa))
               .x(holder.icon);
        holder.title.setText(app.packageName);
        holder.subtitle.setText(app.label);

        // 8 is View.GONE and 0 is View.VISIBLE, so the badge appears only on disabled apps.
        holder.statusBadge.setVisibility(app.enabled ? 8 : 0);
    }

    @Override
    public RecyclerView.d0 f(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View itemView = ShellUtils.inflate(parent, R.layout.bj, parent, false);
        AppViewHolder holder = new AppViewHolder(itemView);
        
        holder.root.setOnClickListener(new AppActionListener(this, holder));
        holder.root.setOnLongClickListener(new AppLongClickListener(this, holder));
        
        return holder;
    }

    @Override
    public int a() {
        return apps.size();
    }

    public AppListAdapter(Context context, List<AppInfo> apps, ItemListener listener) {
        this.apps = apps;
        this.listener = listener;
        this.context = context;
    }

    public interface ItemListener {

    }
}
