/*
 * Asks for confirmation before installing the app behind a tapped row of the app picker. The click
 * reads the row's position from the view holder and looks up the matching PackageInfo in the
 * activity's packages list. It takes the APK path from that entry's sourceDir and its label from
 * the package manager. It then builds a CheckDialog whose neutral button goes to
 * CheckDismissListener and whose confirm button hands the path to ApkSelectListener.
 */
package rallania.ui;

import android.view.View;

import app.aldatec.ui.CheckDialog;
import app.aldatec.ui.CheckDismissListener;
import app.common.text.util.ShellUtils;

import com.lannezo.rallania.AppPickerActivity;

public class AppInstallClickListener implements View.OnClickListener {
  public final AppPickerActivity.AppListAdapter adapter;
  public final AppPickerActivity.AppViewHolder holder;

  @Override
  public void onClick(View v) {
    // The position is read at click time rather than stored, so it matches the row's current place
    // in the list.
    final int position = holder.getAdapterPosition();
    String path = adapter.activity.packages.get(position).applicationInfo.sourceDir;
    CheckDialog checkDialog = new CheckDialog(adapter.activity);
    checkDialog.setMessage(ShellUtils.newBuilder("确定要安装 ").append(adapter.activity.packages.get(position).applicationInfo.loadLabel(adapter.activity.getPackageManager())).append(" ?").toString());
    checkDialog.neutralButton.setVisibility(View.VISIBLE);
    checkDialog.neutralButton.setText("取消");
    checkDialog.neutralButton.setOnClickListener(new CheckDismissListener(checkDialog));
    // The confirm label sits on the negative-button slot, and its listener receives the sourceDir
    // path read above.
    checkDialog.setNegativeButtonWithListener("确定", new ApkSelectListener(this, checkDialog, path));
    checkDialog.dialog.show();
  }

  public AppInstallClickListener(AppPickerActivity.AppListAdapter adapter, AppPickerActivity.AppViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }
}
