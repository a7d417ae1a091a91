package app.rallania.applist;

import app.common.text.util.ShellUtils;

import android.view.View;

import com.lannezo.rallania.R;

public class ToggleAppListener implements View.OnClickListener {
    public final AppListFragment fragment;
    public final AppInfo app;
    @Override
    public void onClick(View view) {
        // The action depends on the current state: enabled apps are disabled for the user, and
        // disabled apps are enabled. The matching marker lets ActionOutputHandler set the new
        // state once the exit status is 0.
        ShellUtils.appendAndRun(new StringBuilder().append(fragment.adbPrefix).append("shell pm ").append(app.enabled ? "disable-user " : "enable ").append(app.packageName).append(" 2>&1;echo $?"), app.enabled ? fragment.disableMarker : fragment.enableMarker, fragment.shell);
        fragment.messageDialog.dialog.dismiss();
        fragment.showWaitDialog(fragment.getString(R.string.fi));
    }

    public ToggleAppListener(AppListFragment fragment, AppInfo app) {
        this.fragment = fragment;
        this.app = app;
    }
}
