/*
 * Builds an alert dialog with a title, an optional icon, a button and a RecyclerView of
 * CommandItem rows kept in the items list. The add methods append to items, which the adapter
 * holds by reference. show() opens the dialog and then calls notifyDataSetChanged, so rows added
 * earlier appear. An adapter must exist before show(). The two-argument constructor with true
 * makes a compact CommandAdapter, and setItemClickCallback makes a full-mode one with a click
 * callback.
 */
package app.aldatec.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannezo.rallania.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListDialog {
    public Button button;
    public Context context;
    public androidx.appcompat.app.AlertDialog dialog;
    public RecyclerView.Adapter adapter;
    public ImageView iconView;
    public List<CommandItem> items;
    public RecyclerView listView;
    public TextView titleView;

    /**
     * Uses layout aw and leaves adapter null until setItemClickCallback is called.
     */
    public ListDialog(Context context) {
        this.context = context;
        this.dialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        this.dialog.getWindow().setBackgroundDrawableResource(R.color.f3);
        View view = View.inflate(this.context, R.layout.aw, null);
        this.titleView = view.findViewById(R.id.hr);
        this.iconView = view.findViewById(R.id.hg);
        this.listView = view.findViewById(R.id.hq);
        this.listView.setLayoutManager(new LinearLayoutManager(this.context));
        this.button = view.findViewById(R.id.hp);
        // use the inflated layout as the dialog's custom view
        this.dialog.setView(view);
        this.items = new ArrayList<CommandItem>();
    }

    /**
     * Uses layout ax; with useAdapter false the adapter stays null, as in the other constructor.
     */
    public ListDialog(Context context, boolean useAdapter) {
        this.context = context;
        this.dialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        this.dialog.getWindow().setBackgroundDrawableResource(R.color.f3);
        View view = View.inflate(this.context, R.layout.ax, null);
        this.titleView = view.findViewById(R.id.hm);
        this.iconView = view.findViewById(R.id.hh);
        this.listView = view.findViewById(R.id.hl);
        this.listView.setLayoutManager(new LinearLayoutManager(this.context));
        this.button = view.findViewById(R.id.hk);
        this.dialog.setView(view);
        this.items = new ArrayList<CommandItem>();
        if (useAdapter) {
            adapter = new CommandAdapter(this.context, this.items);
            this.listView.setAdapter(adapter);
        }
    }

    public void addItem(String text) {
        this.items.add(new CommandItem(text));
    }

    public void addItemWithIcon(String text, int iconRes) {
        this.items.add(new CommandItem(text, iconRes));
    }

    public void addItemWithSubtitle(String text, String subtitle) {
        // Rows with a null, empty or "0" subtitle are dropped: addItemWithSubtitle("Size", "0")
        // adds nothing.
        if (!(subtitle == null || subtitle.isEmpty() || subtitle.equals("0"))) {
            this.items.add(new CommandItem(text, subtitle));
        }
    }

    public void loadIcon(File file, int iconRes) {
        this.iconView.setVisibility(View.VISIBLE);
        // show the file if it exists, else the fallback resource
        (file != null && file.exists() ? Glide.with(this.context).asDrawable().load(file) : Glide.with(this.context).load(Integer.valueOf(iconRes))).into(this.iconView);
    }

    public void setItemClickCallback(CommandAdapter.ItemClickCallback itemClickCallback) {
        // Replaces any earlier adapter, including the compact one, with a full-mode adapter over
        // the same items list.
        this.adapter = new CommandAdapter(this.context, this.items, itemClickCallback);
        this.listView.setAdapter(adapter);
    }

    public void setTitle(String text) {
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(text);
    }

    public void show() {
        this.dialog.show();
        // Runs after show(), so every row added since the adapter was set is bound.
        adapter.notifyDataSetChanged();
    }
}
