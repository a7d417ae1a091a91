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

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<MenuItem2> items;

    public AppListAdapter(Context context, List<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bt, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItem2 app = items.get(position);
        AppViewHolder appHolder = (AppViewHolder) holder;

        Glide.with(context).load(app.iconRes).into(appHolder.iconView);
        appHolder.titleView.setText(app.title);
        appHolder.subtitleView.setText(app.status);
        appHolder.toggle.setVisibility(app.switchEnabled ? View.VISIBLE : View.GONE);
        // The old listener is cleared first, so setting the state from code does not fire it.
        appHolder.toggle.setOnCheckedChangeListener(null);
        appHolder.toggle.setChecked(app.hasSwitch);
        appHolder.toggle.setOnCheckedChangeListener(app.onSwitchChanged);
        appHolder.itemView.setOnClickListener(app.onClick);


    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView iconView;
        public TextView titleView, subtitleView;
        public Switch toggle;

        public AppViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView.findViewById(R.id.ck);
            iconView = itemView.findViewById(R.id.r6);
            titleView = itemView.findViewById(R.id.r9);
            subtitleView = itemView.findViewById(R.id.r8);
            toggle = itemView.findViewById(R.id.r7);

        }
    }
}
