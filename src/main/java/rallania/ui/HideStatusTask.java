/*
 * Runnable that hides the owner activity's statusText with GONE, so it takes up no layout space;
 * view changes belong on the UI thread.
 */
package rallania.ui;

import android.view.View;

/**
 * 异步任务：隐藏状态文本
 */
public final class HideStatusTask implements Runnable
{

	public final RemoteConnectTask owner;

	public HideStatusTask(RemoteConnectTask owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.activity.statusText.setVisibility(View.GONE);
	}
}
