/*
 * Button handler that sends KEYCODE_APP_SWITCH, the recent-apps key, through the remote-control
 * activity's sendKeyEvent on each click.
 */
package rallania.ui;

import android.view.KeyEvent;
import android.view.View;

import com.lannezo.rallania.RemoteActivity;

/**
 * 远程控制"最近的应用"按钮监听器
 */
public final class RemoteRecentAppsClickListener implements View.OnClickListener
{

	public final RemoteActivity activity;

	public RemoteRecentAppsClickListener(RemoteActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.sendKeyEvent(KeyEvent.KEYCODE_APP_SWITCH);
	}
}
