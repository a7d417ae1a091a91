/*
 * Runs on the UI thread after ResolutionThread has filled maxSize, aspectRatio and bitRate. It
 * saves the current choices as one comma-separated preference string, then starts RemoteActivity
 * with an intent carrying the shell prefix, server directory, API level and every display option.
 * The fragment's fields and checkboxes are read here, so the values reflect the state at launch
 * time, not at click time.
 */
package app.aldatec.model;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.lannezo.rallania.RemoteActivity;

public final class LaunchRemoteTask implements Runnable {
    public final RemoteSettingsFragment owner;

    public LaunchRemoteTask(RemoteSettingsFragment owner) { this.owner = owner; }

    @Override
    public final void run() {
        // Seven values in fixed order: compatible mode, then the size, bit rate, aspect and
        // navigation indexes, then the full screen and screen off checks, e.g.
        // "false,1,2,0,0,true,false"; a reader must split on commas in this order.
        String currentSettings =
                this.owner.compatibleMode
                        + ","
                        + this.owner.sizeIndex
                        + ","
                        + this.owner.bitRateIndex
                        + ","
                        + this.owner.aspectIndex
                        + ","
                        + this.owner.navigationIndex
                        + ","
                        + this.owner.fullScreenCheck.isChecked()
                        + ","
                        + this.owner.screenOffCheck.isChecked();
        // apply() updates the in-memory preferences at once and writes them to disk
        // asynchronously.
        PreferenceManager.getDefaultSharedPreferences(this.owner.getActivity())
                .edit()
                .putString("remote_settings", currentSettings)
                .apply();
        Intent remoteIntent = new Intent(this.owner.getActivity(), RemoteActivity.class);
        remoteIntent.putExtra("ADB", this.owner.getMainActivity().adbPrefix);
        remoteIntent.putExtra("COMPATIBLE_MODE", this.owner.compatibleMode);
        remoteIntent.putExtra("API", this.owner.sdkLevel);
        remoteIntent.putExtra("SERVER_DIR", this.owner.getMainActivity().serverDir);
        remoteIntent.putExtra("maxSize", this.owner.maxSize);
        remoteIntent.putExtra("bitRate", this.owner.bitRate);
        // Compatible mode always keeps the aspect ratio; otherwise only aspect choice 0 does.
        remoteIntent.putExtra(
                "keepAspectRatio",
                this.owner.compatibleMode || this.owner.aspectIndex == 0);
        remoteIntent.putExtra("aspectRatio", this.owner.aspectRatio);
        remoteIntent.putExtra("navigation", this.owner.navigationIndex);
        // Full screen is sent only outside compatible mode, whatever the checkbox shows.
        remoteIntent.putExtra(
                "fullScreen", !this.owner.compatibleMode && this.owner.fullScreenCheck.isChecked());
        remoteIntent.putExtra("turnScreenOff", this.owner.screenOffCheck.isChecked());
        remoteIntent.putExtra("renderAll", this.owner.renderAll);
        remoteIntent.putExtra("stayAwake", this.owner.stayAwake);
        this.owner.startActivity(remoteIntent);
    }
}
