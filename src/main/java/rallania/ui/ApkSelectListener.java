/*
 * Returns a chosen APK path to whoever started the adapter's activity: the click closes the check
 * dialog, puts the path in the selectedAPK_return extra, sets result code 3 and finishes the
 * activity.
 */
package rallania.ui;

import android.content.Intent;
import android.view.View;

import app.aldatec.ui.CheckDialog;

public final class ApkSelectListener implements View.OnClickListener {
    public final AppInstallClickListener listener;
    public final CheckDialog dialog;
    public final String apkPath;

    public ApkSelectListener(AppInstallClickListener listener, CheckDialog dialog, String apkPath) {
        this.listener = listener;
        this.dialog = dialog;
        this.apkPath = apkPath;
    }

    @Override
    public final void onClick(View view) {
        dialog.dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("selectedAPK_return", apkPath);
        listener.adapter.activity.setResult(3, intent);
        listener.adapter.activity.finish();
    }
}
