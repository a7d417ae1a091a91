/*
 * Puts the unlock screen back in its form state. It dismisses the given dialog, hides the soft
 * keyboard and shows a toast through Helpers.showToast. It then shows the unlock button and the
 * form and hides the progress view.
 */
package rallania.ui;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockSuccessTask implements Runnable {
    public final UnlockActivity activity;

    public final androidx.appcompat.app.AlertDialog dialog;

    public UnlockSuccessTask(UnlockActivity unlockActivity, androidx.appcompat.app.AlertDialog dialogToDismiss) {
        this.activity = unlockActivity;
        this.dialog = dialogToDismiss;
    }

    @Override
    public final void run() {
        UnlockActivity boundActivity = this.activity;
        Dialog boundDialog = this.dialog;
        boundDialog.dismiss();
        // The decor view's token covers whichever view holds focus in the window; a null manager
        // skips the hide.
        InputMethodManager imm = (InputMethodManager) boundActivity.getSystemService("input_method");
        if (imm != null) imm.hideSoftInputFromWindow(boundActivity.getWindow().getDecorView().getWindowToken(), 0);
        app.settings.ui.Helpers.showToast(boundActivity, "");
        boundActivity.unlockButton.setVisibility(View.VISIBLE);
        boundActivity.progressView.setVisibility(View.GONE);
        boundActivity.formView.setVisibility(View.VISIBLE);
    }
}
