/*
 * Click handler that shows a toast when the connection history is empty and otherwise opens the
 * serial input's dropdown.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.ConnectActivity;

/**
 * 连接对话框历史记录按钮点击监听器：当记录为空时显示提示，否则展开历史记录
 */
public final class HistoryDropdownClickListener implements View.OnClickListener
{

	public final ConnectActivity connectActivity;

	public HistoryDropdownClickListener(ConnectActivity connectActivity)
	{
		this.connectActivity = connectActivity;
	}

	@Override
	public final void onClick(View view)
	{
		// Checking the size first means an empty dropdown is never opened; the user gets a message
		// instead.
		if (connectActivity.history.size() == 0)
		{
			app.settings.ui.Helpers.showToast(connectActivity, "历史记录为空");
		}
		else
		{
			connectActivity.serialInput.showDropDown();
		}
	}
}
