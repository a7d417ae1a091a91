package rallania.ui;

import android.view.View;

import com.lannezo.rallania.FastbootActivity;

/**
 * 按钮：打开设备连接
 */
public class FastbootActionClickListener implements View.OnClickListener
{

	public final FastbootActivity activity;

	public FastbootActionClickListener(FastbootActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View p1)
	{
		activity.openDevice();
	}
}
