/*
 * Runnable that shows a fixed request failed toast, using the held UnlockActivity as context.
 */
package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

/**
 * 异步任务：显示请求失败提示
 */
public final class UnlockRequestFailedTask implements Runnable
{

	public final UnlockActivity unlockActivity;

	public UnlockRequestFailedTask(UnlockActivity unlockActivity)
	{
		this.unlockActivity = unlockActivity;
	}

	@Override
	public final void run()
	{
		app.settings.ui.Helpers.showToast(unlockActivity, "请求失败");
	}
}
