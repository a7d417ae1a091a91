/*
 * Builds a fresh ListDialog on each click, so no menu state survives between clicks.
 */
package app.rallania.applist;

import android.view.View;

import app.aldatec.ui.ListDialog;

import com.lannezo.rallania.R;

/**
 * Opens the install menu with two entries; InstallMenuListener handles the choice by index 0 or
 * 1.
 */
public final class AppMenuClickListener implements View.OnClickListener {
    public final AppListFragment fragment;

    public AppMenuClickListener(AppListFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View view) {
        ListDialog listDialog = new ListDialog(fragment.getActivity());
        listDialog.setTitle(fragment.getString(R.string.co));
        listDialog.addItem(fragment.getString(R.string.aw));
        listDialog.addItem(fragment.getString(R.string.ax));
        // The callback gets the same dialog instance, and the entries are added first, so
        // positions 0 and 1 match the addItem order.
        listDialog.setItemClickCallback(new InstallMenuListener(fragment, listDialog));
        listDialog.show();
    }
}
