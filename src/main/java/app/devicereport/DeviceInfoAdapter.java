/*
 * Feeds a RecyclerView with a flat list of Row objects of three kinds: a device summary card,
 * section headers and label/value lines. Callers append rows through addHeader and addRow.
 * getItemViewType hands each row's type to onCreateViewHolder, which picks the layout and holder
 * for it. The summary card is filled once, when its holder is created, from the fragment's props,
 * displayInfo, meminfo, cpuinfo and storage maps, so those must be loaded before a type 0 row is
 * first laid out. Headers and detail lines are filled on every bind from the row at that position.
 */
package app.devicereport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.ui.Helpers;

import com.lannezo.rallania.R;

import java.util.ArrayList;

public class DeviceInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and changed directly by addHeader and addRow, which do not notify the adapter, so a
     * caller that adds rows to a list already on screen must call a notify method itself.
     */
    public ArrayList<Row> rows;
    public DeviceInfoFragment fragment;

    public DeviceInfoAdapter(DeviceInfoFragment fragment) {
        this.fragment = fragment;
        this.rows = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type doubles as the view type; only 0, 1 and 2 are handled, and any other value
        // makes onCreateViewHolder throw.
        return this.rows.get(position).type;
    }

    @Override
    public int getItemCount() {
        return this.rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0: {
                // The card is filled here rather than in onBindViewHolder, so its texts reflect
                // the fragment's maps as they were when this holder was created.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bm, parent, false);
                DeviceHolder deviceHolder = new DeviceHolder(view);
                holder = deviceHolder;
                
                // 设置手机基本信息
                deviceHolder.modelText.setText(Helpers.nullToUnknown(fragment.props.get("ro.product.manufacturer")) + " " + fragment.props.get("ro.product.model"));
                // A missing release falls back to an empty string, leaving just "Android ".
                deviceHolder.versionText.setText("Android " + Helpers.defaultIfNull(fragment.props.get("ro.build.version.release"), ""));
                deviceHolder.screenText.setText(Helpers.nullToUnknown(fragment.displayInfo.get("Physical size")));
                
                // 格式化设置内存
                String memTotal = fragment.meminfo.get("MemTotal");
                String memoryText = null;
                // A missing key leaves memTotal null, so replace throws; that and any parse
                // failure, including a value too large for an int, are swallowed and memoryText
                // stays null.
                try {
                    memTotal = memTotal.replace(" kB", "");
                    memTotal = memTotal.trim();
                    float mem = Integer.parseInt(memTotal);
                    String unit = "MB";

                    mem /= 1024;
                    
                    if (mem >= 1024) {
                        mem /= 1024;
                        unit = "GB";
                        // String.format without a locale uses the default one, so the decimal
                        // separator follows the device language.
                        memoryText = String.format("%.2f", mem) + " " + unit;
                    } else {
                        memoryText = String.format("%.0f", mem) + " " + unit;
                    }
                } catch (Exception e) {
                }
                deviceHolder.memoryText.setText(Helpers.nullToUnknown(memoryText));
                
                // 设置CPU名称
                deviceHolder.hardwareText.setText(Helpers.nullToUnknown(fragment.cpuinfo.get("Hardware")));
                
                // Fields 1 and 3 that Helpers.parseDiskUsage extracts from the "/data" entry are
                // used as capacity and free space; either becomes "-" when that call returns null.
                String capacity = Helpers.defaultIfNull(Helpers.parseDiskUsage(fragment.storage.get("/data"), 1), "-");
                String free = Helpers.defaultIfNull(Helpers.parseDiskUsage(fragment.storage.get("/data"), 3), "-");
                deviceHolder.storageText.setText(fragment.getString(R.string.hl) + capacity + "/" + fragment.getString(R.string.hp) + free);

                // The bar works in whole percent, 0 to 100.
                deviceHolder.storageBar.setMax(100);
                ProgressBar progressBar = deviceHolder.storageBar;
                int progress = 0;
                try {
                    // Only the leading number of each value is used. The unit text then scales
                    // both values to the MB scale: GB is multiplied by 1024 and KB divided by
                    // 1024.
                    String[] freeParts = free.split("\\s");
                    String[] capacityParts = capacity.split("\\s");

                    float freeValue = Float.parseFloat(freeParts[0]);
                    float capacityValue = Float.parseFloat(capacityParts[0]);
                    // Example: free "12.5 GB" gives 12800 and capacity "64 GB" gives 65536, a
                    // ratio of 0.195, so progress is 19 and the bar shows 81.
                    if (free.contains("GB")) {
                        freeValue *= 1024;
                    }
                    if (capacity.contains("GB")) {
                        capacityValue *= 1024;
                    }
                    if (free.contains("KB")) {
                        freeValue /= 1024;
                    }
                    if (capacity.contains("KB")) {
                        capacityValue /= 1024;
                    }
                    progress = (int)((freeValue / capacityValue) * 100);
                } catch (NumberFormatException e) {
                }
                // The bar shows the used share, 100 minus the free percentage.
                progressBar.setProgress(100 - progress);

                break;
            }
            case 1: {
                // Header and detail holders only look up their views here; their text is set in
                // onBindViewHolder.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bl, parent, false);
                holder = new HeaderHolder(view);
                break;
            }
            case 2: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bk, parent, false);
                holder = new ItemHolder(view);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected value: " + viewType);
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (this.rows.get(position).type) {
            // The card needs no per-bind work because it was filled when its holder was created.
            case 0: {
                DeviceHolder deviceHolder = (DeviceHolder) holder;
                break;
            }
            case 1: {
                ((HeaderHolder) holder).titleText.setText(this.rows.get(position).header);
                break;
            }
            case 2: {
                ((ItemHolder) holder).titleText.setText(this.rows.get(position).label);
                ((ItemHolder) holder).valueText.setText(this.rows.get(position).value);
                break;
            }
        }
    }

    /**
     * Appends a type 1 row with only header set; label and value stay null.
     */
    public void addHeader(String title) {
        Row row = new Row();
        row.type = 1;
        row.header = title;
        this.rows.add(row);
    }

    public void addRow(String title, String value) {
        // Pairs whose value is null are dropped, so callers can pass lookups that may be missing
        // without adding empty lines. A null title is still added.
        if (value == null) {
            return;
        }

        Row row = new Row();
        row.type = 2;
        row.label = title;
        row.value = value;
        this.rows.add(row);
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.qi);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView valueText;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.qf);
            valueText = itemView.findViewById(R.id.qg);
        }
    }

    public static class DeviceHolder extends RecyclerView.ViewHolder {
        public TextView modelText;
        public TextView versionText;
        public TextView screenText;
        public TextView memoryText;
        public TextView hardwareText;
        public TextView storageText;
        public ProgressBar storageBar;

        /**
         * Views are looked up once per holder and filled by onCreateViewHolder.
         */
        public DeviceHolder(@NonNull View itemView) {
            super(itemView);
            modelText = itemView.findViewById(R.id.qh);
            versionText = itemView.findViewById(R.id.qj);
            screenText = itemView.findViewById(R.id.q7);
            memoryText = itemView.findViewById(R.id.q0);
            hardwareText = itemView.findViewById(R.id.pq);
            storageText = itemView.findViewById(R.id.q1);
            storageBar = itemView.findViewById(R.id.lf);
        }
    }

    /**
     * A non-static inner class, so every Row keeps a reference to its adapter. A new Row has type
     * 0, the card type, until it is set, and fields not used by its type stay null.
     */
    public class Row {
        public int type; // 0: 设备卡片，1: 布局标题，2: 布局细节
        public String label;
        public String value;
        public String header;
    }
}
