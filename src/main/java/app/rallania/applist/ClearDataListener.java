/*
 * Runs on confirmation in a CheckDialog. It sends "pm clear" for the chosen package through adb,
 * with stderr merged into stdout and the exit status echoed after it. It then shows the fragment's
 * wait dialog and closes the confirmation dialog.
 */
package app.rallania.applist;

import android.view.View;

import rallania.ui.ShellThread;

import app.aldatec.ui.CheckDialog;

import app.common.text.util.ShellUtils;

import com.lannezo.rallania.R;

public class ClearDataListener implements View.OnClickListener {

    public final CheckDialog dialog;
    public final AppInfo appInfo;
    public final AppListFragment fragment;

    public ClearDataListener(AppListFragment fragment, AppInfo appInfo, CheckDialog dialog){
        this.fragment=fragment;
        this.appInfo=appInfo;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        ShellThread shell=fragment.shell;

        // Output, including the exit status from "echo $?", is tagged with the fragment's
        // action marker, not the remove marker.
        ShellUtils.appendAndRun(new StringBuilder().append(fragment.adbPrefix).append("shell pm clear ").append(appInfo.packageName).append(" 2>&1;echo $?"), fragment.actionMarker, shell);
        fragment.showWaitDialog(fragment.getString(R.string.fi));
        dialog.dialog.dismiss();
    }

}
