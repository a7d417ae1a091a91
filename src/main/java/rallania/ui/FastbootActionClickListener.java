/*
 * Click handler that passes every button press to the activity's runCommand and keeps no state of
 * its own.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.FastbootActivity;

/**
 * 按钮：执行输入的fastboot命令
 */
public class FastbootActionClickListener implements View.OnClickListener
{

	public final FastbootActivity activity;

	public FastbootActionClickListener(FastbootActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.runCommand();
	}
}
