/*
 * Runs as the output callback of the fragment's shell and turns finished package actions into
 * dialogs, toasts and list updates. Text arrives in pieces and is appended to the fragment's
 * outputBuffer. Nothing happens until one of the fragment's action markers appears in that buffer.
 * For each marker found, the handler dismisses the wait dialog, judges success and acts on the
 * fragment's lists, then clears the buffer. Whatever is left over goes to
 * ShellSession.onShellOutput, which parses package listings from the same buffer.
 */
package app.rallania.applist;

import app.common.text.util.ShellUtils;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lannezo.rallania.R;

import app.aldatec.ui.ListDialog;

public final class ActionOutputHandler implements Handler.Callback {
    public final AppListFragment fragment;
    @Override
    public final boolean handleMessage(Message msg) {
        // A command's output can span several messages, so text piles up in the shared buffer
        // until a marker shows that the command has ended.
        fragment.outputBuffer.append((String)msg.obj);
        // Every block below follows the same steps: dismiss the wait dialog, judge success,
        // report, then clear the whole buffer. Clearing stops the same marker from being handled
        // twice, and it leaves later blocks in this call an empty buffer.
        if (fragment.outputBuffer.toString().contains(fragment.actionMarker)) {
            if (fragment.waitDialog != null)
                fragment.waitDialog.dialog.dismiss();
            // Success is judged by containsWithSuffix on "0" and the marker, which reads the exit
            // status that the command's trailing "echo $?" printed just before the marker.
            if (!ShellUtils.containsWithSuffix(ShellUtils.newBuilder("0"), fragment.actionMarker, fragment.outputBuffer.toString())) {
                // On failure, the digits joined to the marker and the marker itself are removed
                // with the "\d*" pattern. The dialog then shows only the command's own output and
                // error text.
                String text = ShellUtils.replaceAllWithSuffix(ShellUtils.newBuilder("\\d*"), fragment.actionMarker, fragment.outputBuffer.toString(), "");
                fragment.showMessage(fragment.getString(R.string.c1), text, null);
            } else
                app.settings.ui.Helpers.showToast(fragment.getActivity(), fragment.getString(R.string.ep));
            fragment.outputBuffer.delete(0, fragment.outputBuffer.length());
        }
        if (fragment.outputBuffer.toString().contains(fragment.apkInstallMarker)) {
            if (fragment.waitDialog != null)
                fragment.waitDialog.dialog.dismiss();
            // This marker ends an APK install (AppListFragment.onActivityResult): the progress count
            // fed by the USB bridge is reset for the next install.
            if (fragment.getMainActivity().serverEnabled && fragment.getMyApplication().usbConnection != null) {
                fragment.installProgress = 0;
                fragment.getMyApplication().usbConnection.started = false;
            }
            // The install and remove branches look for "Success" in the output instead of an
            // exit status.
            if (!fragment.outputBuffer.toString().contains("Success")) {
                String msgText = ShellUtils.replaceAllWithSuffix(ShellUtils.newBuilder("\\d*"), fragment.apkInstallMarker, fragment.outputBuffer.toString(), "");
                fragment.showMessage(fragment.getString(R.string.c1), msgText, null);
            } else
                app.settings.ui.Helpers.showToast(fragment.getActivity(), fragment.getString(R.string.cp));
            fragment.outputBuffer.delete(0, fragment.outputBuffer.length());
        }
        if (fragment.outputBuffer.toString().contains(fragment.removeMarker)) {
            if (fragment.waitDialog != null)
                fragment.waitDialog.dialog.dismiss();
            if (!fragment.outputBuffer.toString().contains("Success")) {
                String text = ShellUtils.replaceAllWithSuffix(ShellUtils.newBuilder("\\d*"), fragment.removeMarker, fragment.outputBuffer.toString(), "");
                fragment.showMessage(fragment.getString(R.string.c1), text, null);
            } else {
                // selectedApp is the app the removal was started on. It leaves both the full list
                // and the shown list, and the adapter, which holds visibleApps itself, is told to
                // redraw.
                fragment.visibleApps.remove(fragment.selectedApp);
                fragment.allApps.remove(fragment.selectedApp);
                fragment.adapter.notifyDataSetChanged();
                app.settings.ui.Helpers.showToast(fragment.getActivity(), fragment.getString(R.string.ho));
            }
            fragment.outputBuffer.delete(0, fragment.outputBuffer.length());
        }
        if (fragment.outputBuffer.toString().contains(fragment.disableMarker)) {
            if (fragment.waitDialog != null)
                fragment.waitDialog.dialog.dismiss();
            if (!ShellUtils.containsWithSuffix(ShellUtils.newBuilder("0"), fragment.disableMarker, fragment.outputBuffer.toString())) {
                String text = ShellUtils.replaceAllWithSuffix(ShellUtils.newBuilder("\\d*"), fragment.disableMarker, fragment.outputBuffer.toString(), "");
                fragment.showMessage(fragment.getString(R.string.c1), text, null);
            } else {
                // The local flag changes only after exit status 0. applyFilters then rebuilds
                // visibleApps, so the app drops out of view if disabled apps are filtered out.
                fragment.selectedApp.enabled = false;
                fragment.applyFilters(false);
                app.settings.ui.Helpers.showToast(fragment.getActivity(), fragment.getString(R.string.a9));
            }
            fragment.outputBuffer.delete(0, fragment.outputBuffer.length());
        }
        if (fragment.outputBuffer.toString().contains(fragment.enableMarker)) {
            if (fragment.waitDialog != null)
                fragment.waitDialog.dialog.dismiss();
            if (!ShellUtils.containsWithSuffix(ShellUtils.newBuilder("0"), fragment.enableMarker, fragment.outputBuffer.toString())) {
                String text = ShellUtils.replaceAllWithSuffix(ShellUtils.newBuilder("\\d*"), fragment.enableMarker, fragment.outputBuffer.toString(), "");
                fragment.showMessage(fragment.getString(R.string.c1), text, null);
            } else {
                // Mirror of the disable branch: the flag is set only on status 0, then the filters
                // are applied again.
                fragment.selectedApp.enabled = true;
                fragment.applyFilters(false);
                app.settings.ui.Helpers.showToast(fragment.getActivity(), fragment.getString(R.string.a_));
            }
            fragment.outputBuffer.delete(0, fragment.outputBuffer.length());
        }
        if (fragment.outputBuffer.toString().contains(fragment.restoreMarker)) {
            if (fragment.waitDialog != null)
                fragment.waitDialog.dialog.dismiss();
            if (!ShellUtils.containsWithSuffix(ShellUtils.newBuilder("0"), fragment.restoreMarker, fragment.outputBuffer.toString())) {
                String text = ShellUtils.replaceAllWithSuffix(ShellUtils.newBuilder("\\d*"), fragment.restoreMarker, fragment.outputBuffer.toString(), "");
                fragment.showMessage(fragment.getString(R.string.c1), text, null);
            } else
                app.settings.ui.Helpers.showToast(fragment.getActivity(), "安装完成");
            fragment.outputBuffer.delete(0, fragment.outputBuffer.length());
        }
        if (fragment.outputBuffer.toString().contains(fragment.extractMarker)) {
            if (fragment.waitDialog != null)
                fragment.waitDialog.dialog.dismiss();
            if (!ShellUtils.containsWithSuffix(ShellUtils.newBuilder("0"), fragment.extractMarker, fragment.outputBuffer.toString())) {
                String text = ShellUtils.replaceAllWithSuffix(ShellUtils.newBuilder("\\d*"), fragment.extractMarker, fragment.outputBuffer.toString(), "");
                fragment.showMessage(fragment.getString(R.string.c1), text, null);
            } else
                app.settings.ui.Helpers.showToast(fragment.getActivity(), fragment.getString(R.string.bv));
            fragment.outputBuffer.delete(0, fragment.outputBuffer.length());
        }
        // This marker is echoed after both listings (see the iq menu action), so the all-packages
        // marker is already in the buffer and split[1] exists.
        if (fragment.outputBuffer.toString().contains(fragment.installedPackagesMarker)) {
            if (fragment.waitDialog != null)
                fragment.waitDialog.dialog.dismiss();
            final ListDialog restoreDialog = new ListDialog(fragment.getActivity());
            restoreDialog.titleView.setVisibility(View.VISIBLE);
            restoreDialog.titleView.setText("恢复应用");
            // split[0] holds the "-u" listing and split[1] the installed listing. String.split
            // reads the marker as a regular expression.
            String[] split = fragment.outputBuffer.toString().split(fragment.allPackagesMarker);
            String[] allPackages = split[0].split("\n");
            // offer packages that appear only in the "-u" listing
            for (int i = 0; i < allPackages.length; i++) {
                // The trailing "\n" stops one package name from matching a longer name that starts
                // with it. The listing ends with its own newline, so its last line is a package too.
                if (allPackages[i].matches("package:.+") && !split[1].contains(allPackages[i] + "\n"))
                    restoreDialog.addItem(allPackages[i].replace("package:", ""));
            }
            // The dialog opens only when at least one package is missing from the installed
            // listing. Each pick then runs install-existing through InstallExistingListener.
            if (restoreDialog.items.size() > 0) {
                restoreDialog.setItemClickCallback(new InstallExistingListener(fragment, restoreDialog));
                restoreDialog.show();
            } else
                app.settings.ui.Helpers.showToast(fragment.getContext(), "没有可恢复的应用");
            fragment.outputBuffer.delete(0, fragment.outputBuffer.length());
        }
        // pm listing output started by ShellSession.startListing comes through this same shell.
        // onShellOutput removes each listing from the buffer once that listing's marker is
        // present.
        if (fragment.controller != null)
            fragment.controller.onShellOutput(fragment.outputBuffer);
        // Returning false lets the Handler also run its own handleMessage, as Handler.Callback
        // defines.
        return false;
    }

    public ActionOutputHandler(AppListFragment fragment) {
        this.fragment = fragment;
    }
}
