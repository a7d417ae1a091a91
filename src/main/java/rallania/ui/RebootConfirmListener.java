package rallania.ui;

import android.view.View;

import com.lannezo.rallania.FastbootActivity;

import app.aldatec.ui.CheckDialog;

/**
 * 重启对话框"确认"按钮监听器：执行重启命令、关闭窗口
 */
public final class RebootConfirmListener implements View.OnClickListener
{

	public final FastbootActivity activity;

	public final CheckDialog confirmDialog;

	public RebootConfirmListener(FastbootActivity activity, CheckDialog confirmDialog)
	{
		this.activity = activity;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public final void onClick(View view)
	{
		// Unlike the flash command, no echo marker follows, so no end-of-output marker is printed
		// for the reboot.
		activity.shell.execute("fastboot reboot");
		activity.logText.append(activity.formatLine("fastboot reboot\n", 0));
		confirmDialog.dialog.dismiss();
	}
}
