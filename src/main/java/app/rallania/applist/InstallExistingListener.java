package app.rallania.applist;

import app.common.text.util.ShellUtils;

import rallania.ui.ShellThread;
import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.ListDialog;

/**
 * Handles a tap in the restore dialog by re-installing the chosen package for the current user.
 */
public final class InstallExistingListener implements CommandAdapter.ItemClickCallback {
    public final AppListFragment fragment;
    public final ListDialog restoreDialog;
    @Override
    public final void onItemClick(int position) {
        ShellThread shell = fragment.shell;
        // "2>&1;echo $?" puts errors and then the exit status in front of restoreMarker.
        // ActionOutputHandler reads that status to tell success from failure.
        ShellUtils.appendAndRun(new StringBuilder().append(fragment.adbPrefix)
                .append("shell cmd package install-existing ")
                .append(restoreDialog.items.get(position).text)
                .append(" 2>&1;echo $?"), 
                fragment.restoreMarker, shell);
    }
    public InstallExistingListener(AppListFragment fragment, ListDialog restoreDialog) {
        this.fragment = fragment;
        this.restoreDialog = restoreDialog;
    }
}
