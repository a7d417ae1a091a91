/*
 * Runnable that makes the owner activity's statusText visible and shows the stored exception's
 * message; view changes belong on the UI thread.
 */
package rallania.ui;

import android.view.View;

/**
 * 异步任务：在UI线程显示错误信息
 */
public final class ShowErrorTask implements Runnable
{

	public final RemoteConnectTask owner;

	public final Exception error;

	public ShowErrorTask(RemoteConnectTask owner, Exception error)
	{
		this.owner = owner;
		this.error = error;
	}

	@Override
	public final void run()
	{
		owner.activity.statusText.setVisibility(View.VISIBLE);
		owner.activity.statusText.setText(error.getMessage());
	}
}
