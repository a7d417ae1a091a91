/*
 * Swipe-to-refresh handler: it reruns "dumpsys meminfo" followed by dumpMarker on the fragment's
 * existing shell, so MemInfoHandler rebuilds the list in the same outputBuffer once the output
 * ends.
 */
package c.c.a.w3.meminfo;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import rallania.ui.ShellThread;
import app.common.text.util.ShellUtils;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MemInfoFragment fragment;
    public RefreshListener(MemInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        ShellThread shell = fragment.shell;
        ShellUtils.appendAndRun(new StringBuilder().append(fragment.adbPrefix).append("shell dumpsys meminfo;echo "), fragment.dumpMarker, shell);
    }
}
