/*
 * Runnable that scrolls the given NestedScrollView to the bottom and then moves focus back to the
 * activity's command input.
 */
package rallania.ui;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.lannezo.rallania.FastbootActivity;

/**
 * 异步任务：滚动底部窗口到最底端
 */
public class ScrollDownTask implements Runnable
{

	public final FastbootActivity activity;

	public final NestedScrollView scrollView;

	public ScrollDownTask(FastbootActivity activity, NestedScrollView scrollView)
	{
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public void run()
	{
		scrollView.fullScroll(View.FOCUS_DOWN);
		activity.commandInput.requestFocus();
	}
}
