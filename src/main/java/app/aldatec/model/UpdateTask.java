package app.aldatec.model;

/**
 * Refreshes view visibility from the stored compatibleMode flag; posted to the UI thread.
 */
public final class UpdateTask implements Runnable {
    public final RemoteSettingsFragment SettingView;
    
    public UpdateTask(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void run() {
        this.SettingView.updateVisibility(this.SettingView.compatibleMode);
    }
}
