/*
 * Click handler that opens a device information dialog and runs fastboot getvar all followed by
 * fastboot oem device-info. The command is shown in the dialog and appended to the log before it
 * runs in the activity's shell.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.FastbootActivity;
import com.lannezo.rallania.R;

import app.common.text.util.ShellUtils;

/**
 * 设备信息按钮点击监听器：显示设备信息窗口，执行getvar命令
 */
public final class DeviceInfoClickListener implements View.OnClickListener
{

	public final FastbootActivity activity;

	public DeviceInfoClickListener(FastbootActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.showingOutput = true;
		String command = "fastboot getvar all;fastboot oem device-info";
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
		View layout = View.inflate(activity, R.layout.b1, null);
		// Points the activity's shared outputText field at this dialog's text view, so writes
		// through that field from here on reach this dialog.
		activity.outputText = layout.findViewById(R.id.q9);
		builder.setView(layout);
		builder.setTitle("设备信息");
		builder.setPositiveButton(R.string.b2, null);
		builder.show();
		activity.outputText.setText(activity.formatLine(command + "\n\n", 0));
		activity.logText.append(activity.formatLine(command + "\n", 0));
		// The echo of endMarker runs after both fastboot commands, so the marker appears in the
		// output only once they have finished.
		ShellUtils.appendAndRun(ShellUtils.newBuilder(command + ";echo "), activity.endMarker, activity.shell);
	}
}
