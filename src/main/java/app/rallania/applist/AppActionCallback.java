/*
 * Carries out the entry picked in an app's action menu, where which is the position in the order
 * AppActionListener adds the entries: 0 shows a details dialog, 1 runs an am start command through
 * the fragment's shell, 2 asks for confirmation through ToggleAppListener, 3 opens a CheckDialog
 * wired to UninstallListener, 4 one wired to ClearDataListener, and 5 opens FilePickerActivity.
 * The chosen app is stored in selectedApp first, and the menu dialog is dismissed after every
 * case.
 */
package app.rallania.applist;

import android.content.Intent;
import android.view.View;

import rallania.ui.ShellThread;
import app.aldatec.ui.CheckDialog;
import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.ListDialog;
import app.aldatec.ui.ListDismissListener;
import app.common.text.util.ShellUtils;

import com.lannezo.rallania.FilePickerActivity;
import com.lannezo.rallania.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AppActionCallback implements CommandAdapter.ItemClickCallback {
    public final AppListFragment fragment;
    public final AppInfo info;
    public final ListDialog dialog;

    public AppActionCallback(AppListFragment fragment, AppInfo info, ListDialog dialog) {
        this.fragment = fragment;
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int which) {
        // Set before the switch, so it is in place for whatever the chosen case opens.
        fragment.selectedApp = info;
        ListDialog detailDialog = null;
        switch (which) {
            case 0:
                detailDialog = new ListDialog(fragment.getActivity(), true);
                detailDialog.loadIcon(info.iconFile, R.drawable.aa);
                detailDialog.setTitle(info.label);
                detailDialog.addItemWithSubtitle(fragment.getString(R.string.es), info.packageName);
                String sizeLabel = fragment.getString(R.string.f9);
                long size = info.apkSize;
                String sizeStr;
                try {
                    String unit;
                    // Thresholds are binary: 1536 bytes gives 1536/1024 = "1.50 KB", and 5000000
                    // gives "4.77 MB"; below 1024 the count is shown whole, as in "512 B".
                    // String.format uses the default locale, so the decimal separator may differ.
                    if (size >= 1073741824L) {
                        unit = " GB";
                        sizeStr = String.format("%.2f", Float.valueOf((float)size / 1073741824.0F)) + unit;
                    } else if (size >= 1048576L) {
                        unit = " MB";
                        sizeStr = String.format("%.2f", Float.valueOf((float)size / 1048576.0F)) + unit;
                    } else if (size >= 1024L) {
                        unit = " KB";
                        sizeStr = String.format("%.2f", Float.valueOf((float)size / 1024.0F)) + unit;
                    } else {
                        unit = " B";
                        sizeStr = String.format("%.0f", Float.valueOf((float)size)) + unit;
                    }
                } catch (Exception e) {
                    sizeStr = null;
                }
                detailDialog.addItemWithSubtitle(sizeLabel, sizeStr);
                detailDialog.addItemWithSubtitle(fragment.getString(R.string.f_), info.versionName);
                detailDialog.addItemWithSubtitle(fragment.getString(R.string.hd), fragment.getString(info.system ? R.string.i4 : R.string.e9));
                detailDialog.addItemWithSubtitle(fragment.getString(R.string.d4), String.valueOf(info.minSdkVersion));
                detailDialog.addItemWithSubtitle(fragment.getString(R.string.hf), String.valueOf(info.targetSdkVersion));
                // SimpleDateFormat() uses the default locale's short date and time pattern, and
                // Date takes the times as epoch milliseconds.
                detailDialog.addItemWithSubtitle(fragment.getString(R.string.ce), new SimpleDateFormat().format(new Date(info.firstInstallTime)));
                detailDialog.addItemWithSubtitle(fragment.getString(R.string.cy), new SimpleDateFormat().format(new Date(info.lastUpdateTime)));
                detailDialog.addItemWithSubtitle(fragment.getString(R.string.d3), info.mainActivity);
                String closeLabel = fragment.getString(R.string.eg);
                detailDialog.button.setVisibility(View.VISIBLE);
                detailDialog.button.setText(closeLabel);
                detailDialog.button.setOnClickListener(new ListDismissListener(detailDialog));
                detailDialog.show();
                break;
            case 1:
                ShellThread shell = fragment.shell;
                // Builds "<adbPrefix>shell am start -n <package>/<activity> 2>&1;echo $?", which
                // merges errors into the output and ends with the exit status; actionMarker goes
                // with it to ShellUtils.appendAndRun.
                ShellUtils.appendAndRun(new StringBuilder().append(fragment.adbPrefix).append("shell am start -n ").append(info.packageName)
                        .append("/").append(info.mainActivity).append(" 2>&1;echo $?"), fragment.actionMarker, shell);
                break;
            case 2:
                // The title is three strings joined, with the middle one picked by the current
                // enabled state.
                String toggleTitle = fragment.getString(R.string.h8) + fragment.getString(info.enabled ? R.string.bp : R.string.bz) + fragment.getString(R.string.hh);
                // The warning is shown only when disabling a system app.
                String warning = info.enabled && info.system ? fragment.getString(R.string.af) : null;
                fragment.showMessage(toggleTitle, warning, new ToggleAppListener(fragment, info));
                break;
            case 3:
                CheckDialog uninstallDialog = new CheckDialog(fragment.getActivity());
                // System apps get a fixed built-in title instead of the R.string.hb resource.
                uninstallDialog.setTitle(info.system
                        ? "\u8be5\u5e94\u7528\u4e3a\u7cfb\u7edf\u5e94\u7528\uff0c\u8bf7\u8c28\u614e\u5378\u8f7d"
                        : fragment.getString(R.string.hb));
                String keepDataLabel = fragment.getString(R.string.cx);
                uninstallDialog.checkBox.setVisibility(View.VISIBLE);
                uninstallDialog.checkBox.setText(keepDataLabel);
                uninstallDialog.checkBox.setChecked(false);
                // The checkbox starts unchecked and with any click listener removed, so toggling
                // it only changes its state.
                uninstallDialog.checkBox.setOnClickListener(null);
                uninstallDialog.setPositiveButton(fragment.getString(R.string.aq));
                uninstallDialog.setNegativeButton(fragment.getString(R.string.hn));
                // The action is attached to the negative button, which carries the same
                // R.string.hn label as the menu entry that opened this dialog.
                uninstallDialog.negativeButton.setOnClickListener(new UninstallListener(fragment, uninstallDialog, info));
                uninstallDialog.dialog.show();
                break;
            case 4:
                CheckDialog clearDialog = new CheckDialog(fragment.getActivity());
                String clearTitle = fragment.getString(R.string.h9);
                String clearMessage = fragment.getString(R.string.bf);
                clearDialog.setTitle(clearTitle);
                clearDialog.setMessage(clearMessage);
                String positiveText = fragment.getString(R.string.aq);
                String negativeText = fragment.getString(R.string.eg);
                clearDialog.setPositiveButton(positiveText);
                clearDialog.setNegativeButton(negativeText);
                // Here too the negative button, labelled R.string.eg, is the one wired to
                // ClearDataListener.
                clearDialog.negativeButton.setOnClickListener(new ClearDataListener(fragment, info, clearDialog));
                clearDialog.dialog.show();
                break;
            case 5:
                // Both paths are stored in pendingArgs before the picker starts with picker_mode 2
                // and request code 2.
                fragment.pendingArgs[0] = info.apkPath;
                fragment.pendingArgs[1] = info.packageName;
                Intent filePickerIntent = new Intent(fragment.getActivity(), FilePickerActivity.class);
                filePickerIntent.putExtra("picker_mode", 2);
                fragment.startActivityForResult(filePickerIntent, 2);
                break;
        }

        // Runs after every case, including an unmatched index, and closes the action menu; the
        // details dialog is a separate ListDialog and stays open.
        dialog.dialog.dismiss();
    }
}
