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
                this.SettingView.compatibleMode
                        + ","
                        + this.SettingView.sizeIndex
                        + ","
                        + this.SettingView.bitRateIndex
                        + ","
                        + this.SettingView.aspectIndex
                        + ","
                        + this.SettingView.navigationIndex
                        + ","
                        + this.SettingView.fullScreenCheck.isChecked()
                        + ","
                        + this.SettingView.screenOffCheck.isChecked();
        PreferenceManager.getDefaultSharedPreferences(this.SettingView.getActivity())
                .edit()
                .putString("remote_settings", currentSettings)
                .apply();
        Intent remoteIntent = new Intent(this.SettingView.getActivity(), RemoteActivity.class);
        remoteIntent.putExtra("ADB", this.SettingView.getMainActivity().deviceAddress);
        remoteIntent.putExtra("COMPATIBLE_MODE", this.SettingView.compatibleMode);
        remoteIntent.putExtra("API", this.SettingView.sdkLevel);
        remoteIntent.putExtra("SERVER_DIR", this.SettingView.getMainActivity().serverDir);
        remoteIntent.putExtra("maxSize", this.SettingView.maxSize);
        remoteIntent.putExtra("bitRate", this.SettingView.bitRate);
        // Compatible mode always keeps the aspect ratio; otherwise only aspect choice 0 does.
        remoteIntent.putExtra(
                "keepAspectRatio",
                this.SettingView.compatibleMode || this.SettingView.aspectIndex == 0);
        remoteIntent.putExtra("aspectRatio", this.SettingView.aspectRatio);
        remoteIntent.putExtra("navigation", this.SettingView.navigationIndex);
        remoteIntent.putExtra(
                "fullScreen", !this.SettingView.compatibleMode && this.SettingView.fullScreenCheck.isChecked());
        remoteIntent.putExtra("turnScreenOff", this.SettingView.screenOffCheck.isChecked());
        remoteIntent.putExtra("renderAll", this.SettingView.renderAll);
        remoteIntent.putExtra("stayAwake", this.SettingView.stayAwake);
        this.SettingView.startActivity(remoteIntent);
    }
}
