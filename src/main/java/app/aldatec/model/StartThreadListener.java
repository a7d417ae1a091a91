package app.aldatec.model;

import android.view.View;

/**
 * Click runs ResolutionThread off the UI thread, since it sleeps while waiting.
 */
public final class StartThreadListener implements View.OnClickListener {
    public final RemoteSettingsFragment SettingView;

    public StartThreadListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }

    @Override
    public final void onClick(View view) {
        (new Thread(new ResolutionThread(SettingView))).start();
    }
}
