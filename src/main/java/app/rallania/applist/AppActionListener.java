/*
 * Opens the action menu for the tapped app row. It looks the app up by the holder's current
 * adapter position and fills a ListDialog with six entries, whose order fixes the indexes
 * AppActionCallback switches on.
 */
package app.rallania.applist;

import android.view.View;

import app.aldatec.ui.CommandItem;
import app.aldatec.ui.ListDialog;

import com.lannezo.rallania.R;

public final class AppActionListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final AppListAdapter.AppViewHolder holder;

    public AppActionListener(AppListAdapter adapter, AppListAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition() is read at click time, not bind time, so it follows later inserts
        // and removals; visibleApps must be the list the adapter displays.
        final int position = holder.getAdapterPosition();
        AppListAdapter.ItemListener listener = adapter.listener;
        final AppInfo appInfo = listener.fragment.visibleApps.get(position);
        AppListFragment fragment = listener.fragment;
        ListDialog listDialog = new ListDialog(fragment.getActivity());
        listDialog.loadIcon(appInfo.iconFile, R.drawable.aa);
        listDialog.setTitle(appInfo.label);
        listDialog.addItemWithIcon(fragment.getString(R.string.a8), R.drawable.d2);
        String launchLabel = fragment.getString(R.string.d0);
        // Launching needs a main activity and an enabled app
        boolean launchable = false;
        // mainActivity must be non-null; an empty name disables the launch entry even for an
        // enabled app.
        if (!appInfo.mainActivity.isEmpty()) {
            launchable = appInfo.enabled;
        }
        listDialog.items.add(new CommandItem(launchLabel, R.drawable.e2, launchable));
        // The label and icon of the entry at index 2 depend on enabled.
        listDialog.addItemWithIcon(fragment.getString(appInfo.enabled ? R.string.bq : R.string.c0), appInfo.enabled ? R.drawable.cw : R.drawable.dj);
        listDialog.addItemWithIcon(fragment.getString(R.string.hn), R.drawable.dm);
        listDialog.addItemWithIcon(fragment.getString(R.string.ay), R.drawable.cr);
        listDialog.addItemWithIcon(fragment.getString(R.string.bt), R.drawable.cx);
        listDialog.setItemClickCallback(new AppActionCallback(fragment, appInfo, listDialog));
        listDialog.show();
    }
}
