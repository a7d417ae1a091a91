/*
 * Asks the main activity's refresher to refresh whenever the bound view is clicked, one call per
 * click.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.MainActivity;

public final class MainRefreshListener implements View.OnClickListener {
    public final MainActivity activity;
    public MainRefreshListener(MainActivity inst) {
        this.activity = inst;
    }
    @Override
    public final void onClick(View v) {
        activity.refresher.refresh();
    }
}
