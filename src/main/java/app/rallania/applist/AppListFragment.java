/*
 * Shows the device's apps in a list that can be filtered, searched and sorted, and runs package
 * actions on them through a shell. ShellSession fills allApps; applyFilters or searchApps rebuild
 * visibleApps from it, and sortAndShow orders the list and redraws it. Each action runs on shell
 * with its own marker. ActionOutputHandler reads the output, dismisses the dialog opened by
 * showWaitDialog and updates the lists. loadSession must run before any action, because it creates
 * shell, outputBuffer and the handler that routes output.
 */
package app.rallania.applist;

import app.common.text.util.ShellUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import rallania.ui.ShellThread;
import app.aldatec.ui.CheckDialog;
import app.aldatec.ui.WaitDialog;
import app.aldatec.model.BaseFragment;
import com.lannezo.rallania.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AppListFragment extends BaseFragment {
    public static final int DEFAULT_SORT;
    static {
        DEFAULT_SORT = 0;
    }
    public View rootView;
    public RecyclerView recyclerView;
    public AppListAdapter adapter;
    public FloatingActionButton fab;
    /**
     * This is the adapter's own list object, so it is only cleared and refilled, never replaced.
     * allApps keeps every listed package.
     */
    public ArrayList<AppInfo> visibleApps = new ArrayList<>();
    public ArrayList<AppInfo> allApps = new ArrayList<>();
    /**
     * Chosen by the io, im and iv menu items and read by sortAndShow.
     */
    public int filterMode;
    /**
     * Indexes: 0 system, 1 non-system, 2 enabled, 3 disabled; all are on at start. An app is shown
     * only when both its kind flag and its state flag are on.
     */
    public final boolean[] filterFlags = new boolean[] {true, true, true, true};
    public ProgressBar loadingBar;
    public ShellSession controller;
    public ProgressBar progressBar;
    /**
     * Each kind of action runs its command with its own marker, so ActionOutputHandler can tell
     * which action has finished.
     */
    public final String actionMarker = ShellUtils.newMarker();
    public final String disableMarker = ShellUtils.newMarker();
    public final String enableMarker = ShellUtils.newMarker();
    public final String apkInstallMarker = ShellUtils.newMarker();
    public final String removeMarker = ShellUtils.newMarker();
    public final String extractMarker = ShellUtils.newMarker();
    public final String installedPackagesMarker = ShellUtils.newMarker();
    public final String restoreMarker = ShellUtils.newMarker();
    public final String allPackagesMarker = ShellUtils.newMarker();
    /**
     * Reset to 0 by ActionOutputHandler when an APK install ends while the server and USB
     * connection are active.
     */
    public int installProgress;
    /**
     * Created in loadSession and shared by ActionOutputHandler and ShellSession.onShellOutput;
     * each deletes the text it has handled.
     */
    public StringBuilder outputBuffer;
    public Menu optionsMenu;
    public ShellThread shell;
    /**
     * Read in onActivityResult: [0] is the device path given to pull, and [1] is the base name of
     * the saved file, to which ".apk" is added.
     */
    public final String[] pendingArgs = new String[2];
    /**
     * The app an action was started on. The remove, disable and enable results change this object.
     */
    public AppInfo selectedApp;
    public CheckDialog messageDialog;
    public WaitDialog waitDialog;
    /**
     * Builds a new dialog on every call. A null title or message leaves that view untouched, and
     * only a non-null listener adds the second button.
     */
    public final void showMessage(String title, String msg, android.view.View.OnClickListener listener) {
        messageDialog = new CheckDialog(getActivity());
        if (title != null) {
            messageDialog.titleView.setVisibility(View.VISIBLE);
            messageDialog.titleView.setText(title);
        }
        if (msg != null) {
            messageDialog.messageView.setVisibility(View.VISIBLE);
            messageDialog.messageView.setText(msg);
        }
        messageDialog.setNegativeButton(getString(R.string.eg));
        if (listener != null) {
            messageDialog.setPositiveButton(getString(R.string.aq));
            messageDialog.negativeButton.setOnClickListener(listener);
        }
        messageDialog.dialog.show();
    }
    public final void showWaitDialog(String msg) {
        // Any open message dialog is closed first. waitDialog is kept so ActionOutputHandler can
        // dismiss it when the action's marker arrives.
        if (messageDialog != null)
            messageDialog.dialog.dismiss();
        waitDialog = new WaitDialog(getActivity());
        waitDialog.messageView.setVisibility(View.VISIBLE);
        waitDialog.messageView.setText(msg);
        waitDialog.dialog.show();
    }
    public void applyFilters(boolean refreshScroll) {
        // Four passes, one per kind and state pair: enabled system, disabled system, enabled user,
        // disabled user. Each app fits exactly one pair, so none is added twice. Example: flags
        // {true, false, false, true} keep only disabled system apps. sortAndShow reorders the
        // result afterwards.
        visibleApps.clear();
        if (filterFlags[0] && filterFlags[2]) {
            for (AppInfo app : allApps) {
                if (app.system && app.enabled)
                    visibleApps.add(app);
            }
        }
        if (filterFlags[0] && filterFlags[3]) {
            for (AppInfo app : allApps) {
                if (app.system && !app.enabled)
                    visibleApps.add(app);
            }
        }
        if (filterFlags[1] && filterFlags[2]) {
            for (AppInfo app : allApps) {
                if (!app.system && app.enabled)
                    visibleApps.add(app);
            }
        }
        if (filterFlags[1] && filterFlags[3]) {
            for (AppInfo app : allApps) {
                if (!app.system && !app.enabled)
                    visibleApps.add(app);
            }
        }
        sortAndShow(refreshScroll);
    }
    public void searchApps(String query) {
        // Search ignores filterFlags and scans allApps with case-sensitive substring matches on
        // package name or label. An empty query matches every app.
        visibleApps.clear();
        for (AppInfo app : allApps) {
            if (app.packageName.contains(query) || app.label.contains(query))
                visibleApps.add(app);
        }
        sortAndShow(true);
    }
    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // While the search view is open, the il and ik items are hidden; collapsing the view shows
        // them again.
        if (id == R.id.me) {
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.il).setVisible(false);
                optionsMenu.findItem(R.id.ik).setVisible(false);
            }
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setIconified(false);
            item.setOnActionExpandListener(new android.view.MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        if (optionsMenu != null) {
                            optionsMenu.findItem(R.id.il).setVisible(true);
                            optionsMenu.findItem(R.id.ik).setVisible(true);
                        }
                        return true;
                    }
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }
                });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        searchApps(query);
                        return true;
                    }
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // The list is rebuilt on every keystroke, not only on submit.
                        searchApps(newText);
                        return true;
                    }
                });
        } else {
            switch (id) {
                case R.id.im:
                    item.setChecked(true);
                    filterMode = 1;
                    sortAndShow(true);
                    break;
                case R.id.in:
                    // Unchecking only clears the check mark. Checking reloads through pm, and only
                    // after the first listing has finished.
                    if (item.isChecked()) {
                        item.setChecked(false);
                    } else if (controller != null && controller.listed) {
                        // progressBar stays visible until ShellSession.onShellOutput sees
                        // finishMarker.
                        progressBar.setVisibility(View.VISIBLE);
                        item.setChecked(true);
                        allApps.clear();
                        visibleApps.clear();
                        adapter.notifyDataSetChanged();
                        controller.startListing(shell);
                    }
                    break;
                case R.id.io:
                    item.setChecked(true);
                    filterMode = 0;
                    sortAndShow(true);
                    break;
                case R.id.ip:
                    // Refresh: with the pm item checked, the pm listing runs again. Otherwise the
                    // session's counters are reset and the server command runs again on
                    // serverShell, followed by an echo of endToken.
                    if (optionsMenu.findItem(R.id.in).isChecked()) {
                        if (controller != null && controller.listed) {
                            progressBar.setVisibility(View.VISIBLE);
                            allApps.clear();
                            visibleApps.clear();
                            adapter.notifyDataSetChanged();
                            controller.startListing(shell);
                        }
                    } else if (controller.listed) {
                        controller.progress = 0;
                        controller.started = false;
                        controller.pendingIndex = 0;
                        controller.fragment.allApps.clear();
                        visibleApps.clear();
                        adapter.notifyDataSetChanged();
                        String command = new StringBuilder().append(controller.serialPrefix).append(controller.serverCommand).append(";echo ").append(controller.endToken).toString();
                        controller.serverShell.execute(command);
                    }
                    break;
                // The "-u" listing is echoed first and the installed listing second.
                // ActionOutputHandler splits the output on allPackagesMarker based on that order.
                case R.id.iq:
                    shell.execute(adbPrefix + "shell cmd package list packages -u 2>&1;echo " + allPackagesMarker + ";" + adbPrefix + "shell cmd package list packages 2>&1;echo " + installedPackagesMarker);
                    showWaitDialog("请稍候...");
                    break;
                case R.id.ir:
                    // Each filter item flips its check mark and copies it into one filterFlags
                    // slot: ir disabled, is enabled, it system, iu non-system.
                    item.setChecked(!item.isChecked());
                    filterFlags[3] = item.isChecked();
                    applyFilters(false);
                    break;
                case R.id.is:
                    item.setChecked(!item.isChecked());
                    filterFlags[2] = item.isChecked();
                    applyFilters(false);
                    break;
                case R.id.it:
                    item.setChecked(!item.isChecked());
                    filterFlags[0] = item.isChecked();
                    applyFilters(true);
                    break;
                case R.id.iu:
                    item.setChecked(!item.isChecked());
                    filterFlags[1] = item.isChecked();
                    applyFilters(false);
                    break;
                case R.id.iv:
                    item.setChecked(true);
                    filterMode = 2;
                    sortAndShow(true);
                    break;
            }
        }
        return true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.b7, container, false);
        // The button belongs to the activity's layout, not this fragment's view, so it is found
        // through getActivity().
        fab = getActivity().findViewById(R.id.ek);
        fab.setOnClickListener(new AppMenuClickListener(this));
        loadingBar = rootView.findViewById(R.id.lg);
        progressBar = rootView.findViewById(R.id.lh);
        recyclerView = rootView.findViewById(R.id.ls);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives visibleApps itself, which is why that list is only ever changed in
        // place.
        adapter = new AppListAdapter(getActivity(), visibleApps, new AppListAdapter.ItemListener(this));
        recyclerView.setAdapter(adapter);
        setHasOptionsMenu(true);
        progressBar.setVisibility(View.VISIBLE);
        // The fragment registers itself as page 4 and loads its session now only if page 4 is
        // showing.
        getMainActivity().pages.fragments.set(4, this);
        if (getMainActivity().currentPage == 4)
            loadSession();
        return rootView;
    }
    @Override
    public void loadSession() {
        super.loadSession();
        // The session is created only once, and its constructor starts a PackageListTask thread.
        // The shell, buffer and output handler are replaced on every call.
        if (controller == null)
            controller = new ShellSession(this);
        outputBuffer = new StringBuilder();
        shell = new ShellThread(getActivity());
        shell.handler = new Handler(new ActionOutputHandler(this));
        // With the server on and a USB connection present, progress reports from the connection go
        // to ProgressHandler.
        if (getMainActivity().serverEnabled && getMyApplication().usbConnection != null)
            getMyApplication().usbConnection.handler = new Handler(new ProgressHandler(this));
    }
    @Override
    public void goBack() {
        getMainActivity().finishSession();
    }
    /**
     * A picked APK (result 3, from either install picker) is installed on the device; a picked
     * folder (result 2) receives the APK of the app chosen for extraction.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 is handled whatever the request code. "install -r" replaces an app that is
        // already installed, and the output ends with its exit status and apkInstallMarker.
        if (resultCode == 3) {
            ShellUtils.appendAndRun(new StringBuilder().append(adbPrefix).append("install -r \"").append(data.getStringExtra("selectedAPK_return")).append("\" 2>&1;echo $?"), apkInstallMarker, shell);
            showWaitDialog(getString(R.string.fi));
        }
        else if (requestCode == 2 && resultCode == 2) {
            // Example: pendingArgs {"/data/app/x/base.apk", "demo"} and folder "/sdcard/out" pull
            // the file to "/sdcard/out/demo.apk".
            ShellUtils.appendAndRun(new StringBuilder().append(adbPrefix).append("pull ").append(pendingArgs[0]).append(" \"").append(data.getStringExtra("currentDirectory_return")).append("/").append(pendingArgs[1]).append(".apk\" 2>&1;echo $?"), extractMarker, shell);
            showWaitDialog(getString(R.string.fi));
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.app_list, menu);
        // Kept so the menu handlers can look up other items, such as the check state of the pm
        // item.
        optionsMenu = menu;
    }
    /** filterMode 0 sorts by package name, 1 by label, 2 puts disabled apps first. */
    public void sortAndShow(boolean scrollToTop) {
        // Mode 1 uses a Chinese-locale Collator. Collections.sort is stable, so mode 2 keeps
        // package-name order inside the disabled group and the enabled group.
        if (filterMode == 1)
            Collections.sort(visibleApps, new CollatorComparator(Collator.getInstance(Locale.CHINA)));
        else {
            Collections.sort(visibleApps, PackageNameComparator.INSTANCE);
            if (filterMode == 2)
                Collections.sort(visibleApps, BooleanComparator.INSTANCE);
        }
        adapter.notifyDataSetChanged();
        if (scrollToTop)
            recyclerView.scrollToPosition(0);
    }
}
