package app.aldatec.model;

/**
 * Waits for the main activity, reads its SDK level, then updates the views on the UI thread.
 */
public final class ApiCheckThread implements Runnable {
    public final RemoteSettingsFragment owner;
    
    public ApiCheckThread(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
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
            this.owner.sdkLevel = Integer.parseInt(this.owner.getMainActivity().sdkVersion);
        } catch (Exception e) {
            // An unreadable version counts as 21, so the rows stay visible.
            this.owner.sdkLevel = 21;
        }
        
        // Below 21 the size and bit rate rows are hidden before the visibility update runs.
        if (this.owner.sdkLevel < 21) {
            this.owner.getActivity().runOnUiThread(new HideViewsTask(owner));
        }
        this.owner.getActivity().runOnUiThread(new UpdateTask(owner));
    }
}
