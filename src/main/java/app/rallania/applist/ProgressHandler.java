package app.rallania.applist;

import android.os.Handler;
import android.os.Message;

/**
 * Adds arg1 to installProgress and shows it, only while the wait dialog exists.
 */
public final class ProgressHandler implements Handler.Callback {
    public final AppListFragment fragment;

    public ProgressHandler(AppListFragment fragment) { this.fragment = fragment; }

    @Override
    public boolean handleMessage(Message msg) {
        int increment = msg.arg1;
        if (fragment.waitDialog != null) {
            fragment.installProgress += increment;
            fragment.waitDialog.progressBar.setProgress(fragment.installProgress);
        }
        return false;
    }
}
