package rallania.ui;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockSuccessTask implements Runnable {
    public final UnlockActivity activity;

    public final b.b.c.i dialog;

    public UnlockSuccessTask(UnlockActivity unlockActivity, b.b.c.i dialogToDismiss) {
        this.activity = unlockActivity;
        this.dialog = dialogToDismiss;
    }

    @Override
    public final void run() {
        UnlockActivity boundActivity = this.activity;
        Dialog boundDialog = this.dialog;
        boundDialog.dismiss();
        InputMethodManager imm = (InputMethodManager) boundActivity.getSystemService("input_method");
        if (imm != null) imm.hideSoftInputFromWindow(boundActivity.getWindow().getDecorView().getWindowToken(), 0);
        b.s.m.I(boundActivity, "");
        boundActivity.unlockButton.setVisibility(View.VISIBLE);
        boundActivity.progressView.setVisibility(View.GONE);
        boundActivity.formView.setVisibility(View.VISIBLE);
    }
}
