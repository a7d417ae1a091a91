/*
 * Move button of selection mode, applying the same count checks as CopyModeListener. When the
 * count is allowed, it stores the selected paths, sets the pending action to move and leaves
 * selection mode. The later paste in DialogActionListener turns pendingAction 1 into mv -f.
 */
package app.files;

import android.view.View;

import app.settings.ui.Helpers;

import com.lannezo.rallania.R;

public final class MoveModeListener implements View.OnClickListener {
    public final FileBrowserFragment browser;

    public MoveModeListener(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        FileBrowserFragment b = this.browser;
        String msg;
        // No selection shows the ec message. More than five needs Helpers.isProUnlocked to return
        // true.
        if (b.selectedCount < 1) {
            msg = b.getString(R.string.ec);
            Helpers.showToast(b.getActivity(), msg);
        } else if (b.selectedCount > 5 && !Helpers.isProUnlocked(b.getActivity())) {
            msg = "未解锁高级功能最多选择5项";
            Helpers.showToast(b.getActivity(), msg);
        } else {
            b.collectSelectedPaths();
            // 1 means move; CopyModeListener sets 0 for copy.
            b.pendingAction = 1;
            Helpers.showToast(b.getActivity(), b.getString(R.string.g9));
            b.setSelectionMode(false);
        }
    }
}
