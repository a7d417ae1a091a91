package app.aldatec.model;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.lannezo.rallania.RemoteActivity;

/**
 * Saves the current choices and starts RemoteActivity with them as extras.
 */
public final class LaunchRemoteTask implements Runnable {
    public final RemoteSettingsFragment SettingView;

    public LaunchRemoteTask(RemoteSettingsFragment SettingView) { this.SettingView = SettingView; }

    @Override
    public final void run() {
        // Stored as seven comma-joined values in this exact order; a reader must split in the same
        // order.
        String currentSettings =
                this.SettingView.enabled
                        + ","
                        + this.SettingView.modeIndex
                        + ","
                        + this.SettingView.portIndex
                        + ","
                        + this.SettingView.levelIndex
                        + ","
                        + this.SettingView.bufferIndex
                        + ","
                        + this.SettingView.extraCheck.isChecked()
                        + ","
                        + this.SettingView.logCheck.isChecked();
        PreferenceManager.getDefaultSharedPreferences(this.SettingView.getActivity())
                .edit()
                .putString("remote_settings", currentSettings)
                .apply();
        Intent remoteIntent = new Intent(this.SettingView.getActivity(), RemoteActivity.class);
        remoteIntent.putExtra("ADB", this.SettingView.getMainActivity().adbPrefix);
        remoteIntent.putExtra("COMPATIBLE_MODE", this.SettingView.enabled);
        remoteIntent.putExtra("API", this.SettingView.sdkLevel);
        remoteIntent.putExtra("SERVER_DIR", this.SettingView.getMainActivity().serverDir);
        remoteIntent.putExtra("maxSize", this.SettingView.defaultTimeout);
        remoteIntent.putExtra("bitRate", this.SettingView.defaultBufferSize);
        // Compatible mode always keeps the aspect ratio; otherwise only level 0 does.
        remoteIntent.putExtra(
                "keepAspectRatio",
                this.SettingView.enabled || this.SettingView.levelIndex == 0);
        remoteIntent.putExtra("aspectRatio", this.SettingView.fontScale);
        remoteIntent.putExtra("navigation", this.SettingView.bufferIndex);
        remoteIntent.putExtra(
                "fullScreen", !this.SettingView.enabled && this.SettingView.extraCheck.isChecked());
        remoteIntent.putExtra("turnScreenOff", this.SettingView.logCheck.isChecked());
        remoteIntent.putExtra("renderAll", this.SettingView.showFlagA);
        remoteIntent.putExtra("stayAwake", this.SettingView.showFlagB);
        this.SettingView.startActivity(remoteIntent);
    }
}
