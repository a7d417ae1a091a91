package app.rallania.applist;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.ListDialog;

/**
 * Item callback for a restore dialog. Its click handling is a native method.
 */
public final class NativeInstallListener implements CommandAdapter.ItemClickCallback {
    public final AppListFragment fragment;
    public final ListDialog restoreDialog;

    public NativeInstallListener(AppListFragment fragment, ListDialog restoreDialog) {
        this.fragment = fragment;
        this.restoreDialog = restoreDialog;
    }

    @Override
    public final native void onItemClick(int position);
}
