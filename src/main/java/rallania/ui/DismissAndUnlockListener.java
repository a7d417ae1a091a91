/*
 * Click handler for a confirmation dialog that closes the dialog, opens UnlockActivity and
 * finishes the current FastbootActivity.
 */
package rallania.ui;

import android.content.Intent;
import android.view.View;

import com.lannezo.rallania.FastbootActivity;
import com.lannezo.rallania.UnlockActivity;

import app.aldatec.ui.CheckDialog;

/**
 * 按钮监听器：关闭对话框，启动UnlockActivity并结束当前页面
 */
public final class DismissAndUnlockListener implements View.OnClickListener
{

	public final FastbootActivity activity;

	public final CheckDialog confirmDialog;

	public DismissAndUnlockListener(FastbootActivity activity, CheckDialog confirmDialog)
	{
		this.activity = activity;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public final void onClick(View view)
	{
		confirmDialog.dialog.dismiss();
		activity.startActivity(new Intent(activity, UnlockActivity.class));
		// Finishing after startActivity takes the fastboot screen off the back stack, so Back from
		// UnlockActivity does not return to it.
		activity.finish();
	}
}
