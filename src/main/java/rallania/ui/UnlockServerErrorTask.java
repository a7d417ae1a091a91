/*
 * Runnable that shows a fixed server error toast, using the held UnlockActivity as context.
 */
package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

/**
 * 异步任务：显示服务器错误提示
 */
public final class UnlockServerErrorTask implements Runnable
{

	public final UnlockActivity unlockActivity;

	public UnlockServerErrorTask(UnlockActivity unlockActivity)
	{
		this.unlockActivity = unlockActivity;
	}

	@Override
	public final void run()
	{
		app.settings.ui.Helpers.showToast(unlockActivity, "服务器错误");
	}
}
