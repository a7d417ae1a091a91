/*
 * Runnable that sets the busy field of the held ConnectActivity back to false each time it runs,
 * and does nothing else.
 */
package rallania.ui;

import com.lannezo.rallania.ConnectActivity;

/**
 * 异步任务：清除忙碌标志
 */
public final class ClearBusyFlagTask implements Runnable
{

	public final ConnectActivity connectActivity;

	public ClearBusyFlagTask(ConnectActivity connectActivity)
	{
		this.connectActivity = connectActivity;
	}

	@Override
	public final void run()
	{
		connectActivity.busy = false;
	}
}
