/*
 * Each click starts a new ResolutionThread, which keeps its wait for the server and its screen
 * size parsing off the UI thread.
 */
package app.aldatec.model;

import android.view.View;

public final class StartThreadListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;

    public StartThreadListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        (new Thread(new ResolutionThread(owner))).start();
    }
}
