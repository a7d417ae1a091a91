/*
 * Runnable that shows a fixed network connection error toast, using the held UnlockActivity as
 * context.
 */
package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

/**
 * 异步任务：显示网络错误提示
 */
public final class UnlockNetworkErrorTask implements Runnable
{

	public final UnlockActivity unlockActivity;

	public UnlockNetworkErrorTask(UnlockActivity unlockActivity)
	{
		this.unlockActivity = unlockActivity;
	}

	@Override
	public final void run()
	{
		app.settings.ui.Helpers.showToast(unlockActivity, "网络连接错误");
	}
}
