package app.aldatec.model;

import android.content.res.Resources;

import com.lannezo.rallania.R;

/**
 * Background work: waits for the main activity, derives size values from the screen size, then
 * launches the remote screen.
 */
public final class ResolutionThread implements Runnable {
    public final RemoteSettingsFragment SettingView;
    
    public ResolutionThread(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void run() {
        int baseSize;
        // Busy-waits in 100 ms steps while the page is shown.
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
            // screenSize is read as "W x H": tokens 0 and 2, e.g. "1080 x 2340".
            int width = Integer.parseInt(this.SettingView.getMainActivity().screenSize.split("\\s")[0]);
            int height = Integer.parseInt(this.SettingView.getMainActivity().screenSize.split("\\s")[2]);
            baseSize = Integer.parseInt(this.SettingView.getActivity().getResources().getStringArray(R.array.h)[this.SettingView.sizeIndex]);
            // Scales the chosen base by the long/short side ratio, e.g. 1024 * 2340 / 1080 = 2218
            // in integer math.
            this.SettingView.maxSize = baseSize * Math.max(width, height) / Math.min(width, height);
            this.SettingView.aspectRatio = (float) Math.max(width, height) / (float) Math.min(width, height);
        } catch (Exception e) {
            // Any parse failure, including a zero side, leaves maxSize at 0 and aspectRatio
            // unchanged.
            this.SettingView.maxSize = 0;
        }
        
        Resources resources = this.SettingView.getActivity().getResources();
        this.SettingView.bitRate = resources.getStringArray(R.array.b)[this.SettingView.bitRateIndex];
        this.SettingView.getActivity().runOnUiThread(new LaunchRemoteTask(SettingView));
    }
}
