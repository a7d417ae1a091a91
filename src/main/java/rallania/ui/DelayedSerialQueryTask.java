/*
 * Runnable that waits one second and then runs fastboot getvar serialno in the activity's shell,
 * with an echo of serialMarker after it.
 */
package rallania.ui;

import android.os.Handler;

import com.lannezo.rallania.FastbootActivity;

import app.common.text.util.ShellUtils;

/**
 * 异步任务：延迟查询设备序列号
 */
public class DelayedSerialQueryTask implements Runnable
{

	public final FastbootActivity activity;

	public DelayedSerialQueryTask(FastbootActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// Handler() binds to the calling thread's Looper, so run must be called on a thread that
		// has one.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				ShellUtils.appendAndRun(ShellUtils.newBuilder("fastboot getvar serialno 2>&1;echo "), activity.serialMarker, activity.shell);
			}
		}, 1000);
	}
}
