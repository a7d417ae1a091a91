/*
 * Keeps the fragment it was built with and, on each swipe, calls that fragment's loadSession,
 * which turns the spinner on and starts a new shell run.
 */
package app.devicereport;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh runs the report again.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final DeviceInfoFragment fragment;

    public RefreshListener(DeviceInfoFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public final void onRefresh(){
        fragment.loadSession();
    }
}
