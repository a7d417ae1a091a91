/*
 * Hides the size and bit rate rows; ApiCheckThread posts it on the UI thread, ahead of UpdateTask,
 * when sdkLevel is below 21.
 */
package app.aldatec.model;

import android.view.View;

public final class HideViewsTask implements Runnable {
    public final RemoteSettingsFragment owner;
    
    public HideViewsTask(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.sizeRow.setVisibility(View.GONE);
        this.owner.bitRateRow.setVisibility(View.GONE);
    }
}
