/*
 * Checks the selection count like the copy and move buttons. If it passes, it opens
 * FilePickerActivity with picker_mode 1 under request code 2, the same mode and code
 * PullActionListener's item 1 uses. Unlike those buttons it does not store paths or leave
 * selection mode here.
 */
package app.files;

import android.content.Intent;
import android.view.View;

import app.settings.ui.Helpers;

import com.lannezo.rallania.FilePickerActivity;
import com.lannezo.rallania.R;

public final class PickDirectoryListener implements View.OnClickListener {
    public final FileBrowserFragment browser;

    public PickDirectoryListener(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        FileBrowserFragment b = this.browser;
        String msg;
        // No selection shows the ec message. More than five is refused unless
        // Helpers.isProUnlocked returns true.
        if (b.selectedCount < 1) {
            msg = b.getString(R.string.ec);
            Helpers.showToast(b.getActivity(), msg);
        } else if (b.selectedCount > 5 && !Helpers.isProUnlocked(b.getActivity())) {
            msg = "未解锁高级功能最多选择5项";
            Helpers.showToast(b.getActivity(), msg);
        } else {
            Intent intent = new Intent(b.getActivity(), FilePickerActivity.class);
            intent.putExtra("picker_mode", 1);
            b.startActivityForResult(intent, 2);
        }
    }
}
