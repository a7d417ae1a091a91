/*
 * Handles the browser's action menu. Items 0 and 1 open the name input for a new directory or
 * file. Item 2 opens FilePickerActivity with picker_mode 0 under request code 2. Item 3 pastes the
 * paths stored by the copy or move button into the current directory, showing a progress dialog.
 * The menu is dismissed after any choice, including unknown indexes.
 */
package app.files;

import android.content.Intent;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.ListDialog;
import app.settings.ui.Helpers;

import com.lannezo.rallania.FilePickerActivity;
import com.lannezo.rallania.R;

public final class DialogActionListener implements CommandAdapter.ItemClickCallback {
    public final FileBrowserFragment browser;
    public final ListDialog dialog;

    public DialogActionListener(FileBrowserFragment browser, ListDialog dialog) {
        this.browser = browser;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int which) {
        switch (which) {
            default:
                break;

            case 0: // 创建新目录
            case 1: { // 创建新文件
                // The index is passed on unchanged as the action code, matching
                // CreateOrMoveListener's 0 for mkdir and 1 for touch.
                Helpers.showInputDialog(this.browser, which, null);
                break;
            }

            case 2: {
                Intent intent = new Intent(this.browser.getActivity(), FilePickerActivity.class);
                intent.putExtra("picker_mode", 0);
                this.browser.startActivityForResult(intent, 2);
                break;
            }

            case 3: {
                StringBuilder commandBuilder = new StringBuilder();
                // pendingAction 0 gives cp -r and 1 gives mv -f. Example: path /sdcard/a, action 1
                // and currentDir /data/x give "mv -f /sdcard/a /data/x;echo $?" + exitStatusMarker
                // + ";", and the whole line ends with "echo $?" + copyMarker. Paths are not
                // escaped.
                for (String path : browser.selectedPaths) {
                    if (browser.pendingAction == 0) {
                        commandBuilder.append("cp -r ").append(path).append(" ").append(browser.currentDir).append(";echo $?").append(browser.exitStatusMarker).append(";");
                    }
                    if (browser.pendingAction == 1) {
                        commandBuilder.append("mv -f ").append(path).append(" ").append(browser.currentDir).append(";echo $?").append(browser.exitStatusMarker).append(";");
                    }
                }
                browser.copyShell.execute(
                    commandBuilder.toString() + "echo $?" + browser.copyMarker
                );
                // The count shown in the progress message is the number of stored paths.
                browser.pendingCommands = browser.selectedPaths.size();
                Helpers.showProgressDialog(
                    browser,
                    browser.getString(R.string.f2)
                        + browser.pendingCommands
                        + browser.getString(R.string.cu)
                );
                // Clearing means a second paste sends only the trailing echo with copyMarker and
                // reports a count of 0.
                browser.selectedPaths.clear();
                break;
            }
        }
        this.dialog.dialog.dismiss();
    }
}
