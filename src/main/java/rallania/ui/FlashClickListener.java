/*
 * Starts a partition flash from the fastboot screen. A click is refused with a toast when the
 * device is not active or no image path is entered. Otherwise it opens a CheckDialog naming the
 * image and the target partition and warning that existing data will be overwritten, with
 * confirmation going to FlashConfirmListener.
 */
package rallania.ui;

import android.view.View;

import app.aldatec.ui.CheckDialog;
import app.settings.ui.Helpers;
import app.common.text.util.ShellUtils;

import com.lannezo.rallania.FastbootActivity;
import com.lannezo.rallania.R;

public final class FlashClickListener implements View.OnClickListener {
  public final FastbootActivity activity;

  @Override
  public final void onClick(View v) {
    if (!activity.active) {
      Helpers.showToast(activity, "设备未连接");
      return;
    }
    // Because of trim(), a path of only spaces counts as empty, yet the untrimmed text is what
    // appears in the message.
    if (activity.imagePathText.getText().toString().trim().isEmpty()) {
      Helpers.showToast(activity, "请选择镜像文件");
      return;
    }
    CheckDialog dialog = new CheckDialog(activity);
    dialog.setTitle(ShellUtils.newBuilder("刷入").append(activity.partition).append("分区").toString());
    String flashMessage = new StringBuilder()
        .append("是否将").append(activity.imagePathText.getText().toString()).append("刷入").append(activity.partition)
        .append("分区？\n\n")
        .append("一旦刷入，该分区原有数据将被覆盖，请提前备份原分区。")
        .toString();
    dialog.setMessage(flashMessage);
    dialog.setPositiveButton(activity.getString(R.string.aq));
    dialog.setNegativeButtonWithListener(activity.getString(R.string.eg), new FlashConfirmListener(activity, dialog));
    dialog.dialog.show();
  }

  public FlashClickListener(final FastbootActivity activity) {
    this.activity = activity;
  }
}
