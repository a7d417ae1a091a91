/*
 * Button handler that sends KEYCODE_BACK through the remote-control activity's sendKeyEvent on
 * each click.
 */
package rallania.ui;

import android.view.KeyEvent;
import android.view.View;

import com.lannezo.rallania.RemoteActivity;

/**
 * 远程控制"返回"按钮监听器
 */
public final class RemoteBackClickListener implements View.OnClickListener
{

	public final RemoteActivity activity;

	public RemoteBackClickListener(RemoteActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.sendKeyEvent(KeyEvent.KEYCODE_BACK);
	}
}
