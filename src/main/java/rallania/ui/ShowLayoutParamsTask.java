/*
 * Runnable that applies the stored LayoutParams to the stored view when it runs; setLayoutParams
 * also requests a new layout pass.
 */
package rallania.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * 异步任务：设置视图的布局参数
 */
public final class ShowLayoutParamsTask implements Runnable
{

	public final View view;

	public final ViewGroup.LayoutParams layoutParams;

	public ShowLayoutParamsTask(View view, ViewGroup.LayoutParams layoutParams)
	{
		this.view = view;
		this.layoutParams = layoutParams;
	}

	@Override
	public final void run()
	{
		view.setLayoutParams(layoutParams);
	}
}
