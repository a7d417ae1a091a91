package app.rallania.applist;

import android.content.Intent;

import app.aldatec.ui.CommandAdapter;
import app.aldatec.ui.ListDialog;

import com.lannezo.rallania.AppPickerActivity;
import com.lannezo.rallania.FilePickerActivity;

/**
 * Item callback for the install menu: item 0 picks an APK file, item 1 an app installed on this
 * phone. Both pickers answer result code 3 to AppListFragment.onActivityResult.
 */
public final class InstallMenuListener implements CommandAdapter.ItemClickCallback {
    public final AppListFragment fragment;
    public final ListDialog menuDialog;

    public InstallMenuListener(AppListFragment fragment, ListDialog menuDialog) {
        this.fragment = fragment;
        this.menuDialog = menuDialog;
    }

    @Override
    public final void onItemClick(int position) {
        // The menu is dismissed first so it does not stay on screen behind the picker.
        menuDialog.dialog.dismiss();
        Intent intent = new Intent(fragment.getActivity(), position == 0 ? FilePickerActivity.class : AppPickerActivity.class);
        // Mode 3 is FilePickerActivity's APK mode, and that picker returns its mode as the result
        // code.
        intent.putExtra("picker_mode", 3);
        // Request code 3 matches the result code that onActivityResult checks.
        fragment.startActivityForResult(intent, 3);
    }
}
