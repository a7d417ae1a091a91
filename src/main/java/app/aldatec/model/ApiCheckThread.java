package app.aldatec.model;

/**
 * Waits for the main activity, reads its SDK level, then updates the views on the UI thread.
 */
public final class ApiCheckThread implements Runnable {
    public final RemoteSettingsFragment SettingView;
    
    public ApiCheckThread(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void run() {
        while (this.SettingView.getMainActivity() != null && !this.SettingView.getMainActivity().serverReady) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The page was left before that: nothing is left to update.
        if (this.SettingView.getMainActivity() == null) return;
        
        try {
            this.SettingView.sdkLevel = Integer.parseInt(this.SettingView.getMainActivity().sdkVersion);
        } catch (Exception e) {
            // An unreadable version counts as 21, so the rows stay visible.
            this.SettingView.sdkLevel = 21;
        }
        
        // Below 21 the size and bit rate rows are hidden before the visibility update runs.
        if (this.SettingView.sdkLevel < 21) {
            this.SettingView.getActivity().runOnUiThread(new HideViewsTask(SettingView));
        }
        this.SettingView.getActivity().runOnUiThread(new UpdateTask(SettingView));
    }
}
