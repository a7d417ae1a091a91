package app.aldatec.model;

import android.content.res.Resources;

import com.lannezo.rallania.R;

/**
 * Background work: waits for the main activity, derives size values from the screen size, then
 * launches the remote screen.
 */
public final class ResolutionThread implements Runnable {
    public final RemoteSettingsFragment owner;
    
    public ResolutionThread(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        int baseSize;
        // Busy-waits in 100 ms steps while the page is shown.
        while (this.owner.getMainActivity() != null && !this.owner.getMainActivity().serverReady) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The page was left before that: nothing is left to update.
        if (this.owner.getMainActivity() == null) return;
        
        try {
            // screenSize is read as "W x H": tokens 0 and 2, e.g. "1080 x 2340".
            int width = Integer.parseInt(this.owner.getMainActivity().screenSize.split("\\s")[0]);
            int height = Integer.parseInt(this.owner.getMainActivity().screenSize.split("\\s")[2]);
            baseSize = Integer.parseInt(this.owner.getActivity().getResources().getStringArray(R.array.h)[this.owner.sizeIndex]);
            // Scales the chosen base by the long/short side ratio, e.g. 1024 * 2340 / 1080 = 2218
            // in integer math.
            this.owner.maxSize = baseSize * Math.max(width, height) / Math.min(width, height);
            this.owner.aspectRatio = (float) Math.max(width, height) / (float) Math.min(width, height);
        } catch (Exception e) {
            // Any parse failure, including a zero side, leaves maxSize at 0 and aspectRatio
            // unchanged.
            this.owner.maxSize = 0;
        }
        
        Resources resources = this.owner.getActivity().getResources();
        this.owner.bitRate = resources.getStringArray(R.array.b)[this.owner.bitRateIndex];
        this.owner.getActivity().runOnUiThread(new LaunchRemoteTask(owner));
    }
}
