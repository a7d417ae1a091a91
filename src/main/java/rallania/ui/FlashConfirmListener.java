/*
 * Confirm handler for flashing. It closes the confirmation dialog and builds a fastboot flash
 * command from the selected partition and the image path. It then opens an output dialog with a
 * progress bar and error text, logs the command and runs it followed by an echo of endMarker.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.FastbootActivity;
import com.lannezo.rallania.R;

import app.aldatec.ui.CheckDialog;
import app.common.text.util.ShellUtils;

/**
 * 刷入分区"确认"按钮监听器：关闭当前确认对话框，执行刷入命令，显示输出信息窗口
 */
public final class FlashConfirmListener implements View.OnClickListener
{

	public final FastbootActivity activity;

	public final CheckDialog confirmDialog;

	public FlashConfirmListener(FastbootActivity activity, CheckDialog confirmDialog)
	{
		this.activity = activity;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public final void onClick(View view)
	{
		confirmDialog.dialog.dismiss();
		activity.showingOutput = true;
		// The image path is wrapped in double quotes so that a path containing spaces stays a
		// single argument, as in fastboot flash boot "/sdcard/my boot.img".
		String command = ShellUtils.newBuilder("fastboot flash ").append(activity.partition).append(" \"").append(activity.imagePathText.getText().toString()).append("\"").toString();
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
		View layout = View.inflate(activity, R.layout.b1, null);
		activity.outputText = layout.findViewById(R.id.q9);
		// Stored on the activity because FastbootSocketServer sends progress messages only while
		// progressBar is non-null.
		activity.progressBar = layout.findViewById(R.id.o2);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.errorText = layout.findViewById(R.id.o3);
		activity.errorText.setVisibility(View.VISIBLE);
		builder.setView(layout);
		builder.setTitle("正在刷入");
		builder.setPositiveButton(R.string.b2, null);
		builder.show();
		activity.outputText.setText(activity.formatLine(command + "\n\n", 0));
		activity.logText.append(activity.formatLine(command + "\n", 0));
		ShellUtils.appendAndRun(ShellUtils.newBuilder(command + ";echo "), activity.endMarker, activity.shell);
	}
}
