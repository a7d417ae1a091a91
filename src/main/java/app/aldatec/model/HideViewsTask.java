package app.aldatec.model;

import android.view.View;

/**
 * Hides the two rows; must run on the UI thread, as ApiCheckThread posts it.
 */
public final class HideViewsTask implements Runnable {
    public final RemoteSettingsFragment SettingView;
    
    public HideViewsTask(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void run() {
        this.SettingView.sizeRow.setVisibility(View.GONE);
        this.SettingView.bitRateRow.setVisibility(View.GONE);
    }
}
