package app.aldatec.model;

/**
 * Refreshes view visibility from the stored compatibleMode flag; posted to the UI thread.
 */
public final class UpdateTask implements Runnable {
    public final RemoteSettingsFragment owner;
    
    public UpdateTask(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.updateVisibility(this.owner.compatibleMode);
    }
}
