/*
 * Runs on confirmation in a CheckDialog. It sends "pm uninstall" for the chosen package through
 * adb, tagged with the fragment's removeMarker, then shows the wait dialog and closes the
 * confirmation dialog. The dialog's checkbox adds -k, which keeps the app's data and cache
 * directories.
 */
package app.rallania.applist;

import android.os.Build;
import android.view.View;

import rallania.ui.ShellThread;

import app.aldatec.ui.CheckDialog;

import app.common.text.util.ShellUtils;

import com.lannezo.rallania.R;

public class UninstallListener implements View.OnClickListener{

    public final CheckDialog dialog;
    public final AppInfo appInfo;
    public final AppListFragment fragment;

    public UninstallListener(AppListFragment fragment, CheckDialog dialog, AppInfo appInfo){
        this.fragment=fragment;
        this.dialog=dialog;
        this.appInfo=appInfo;

    }

    @Override
    public void onClick(View v){
        // device API level, taken as 21 when it can't be read
        int targetSdk=21;
        try{
            targetSdk=Integer.parseInt(fragment.getMainActivity().sdkVersion);
        }
        catch(Exception e){}

        ShellThread shell=fragment.shell;
        // For example, with the box checked and sdkVersion "30", the shell part is "shell pm
        // uninstall -k --user 0 <package> 2>&1;echo $?". The fallback of 21 equals LOLLIPOP, so
        // --user 0 is also added when sdkVersion cannot be parsed.
        ShellUtils.appendAndRun(new StringBuilder().append(fragment.adbPrefix).append("shell pm uninstall ").append((dialog.checkBox.isChecked()) ? "-k " : "").append((targetSdk >= Build.VERSION_CODES.LOLLIPOP) ? "--user 0 " : "").append(appInfo.packageName).append(" 2>&1;echo $?"), fragment.removeMarker, shell);

        fragment.showWaitDialog(fragment.getString(R.string.fi));
        dialog.dialog.dismiss();
    }

}
