/*
 * apply() writes the removal in the background, so the dialog is dismissed without waiting for
 * disk, while the in-memory preferences already lack signed_id.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.UnlockActivity;

import app.aldatec.ui.CheckDialog;
import app.settings.ui.Preferences;

/**
 * 确认后清除已保存的签名ID并关闭对话框
 */
public final class UnlockConfirmListener implements View.OnClickListener {

    public final UnlockActivity activity;
    public final CheckDialog dialog;

    public UnlockConfirmListener(UnlockActivity activity, CheckDialog c) {
        this.activity = activity;
        this.dialog = c;
    }

    @Override
    public final void onClick(View v) {
        Preferences.getSharedPrefs(activity).edit().remove("signed_id").apply();
        dialog.dialog.dismiss();
    }

}
