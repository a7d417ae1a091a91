/*
 * Click handler that shows the activity's unlock notice in a dialog with a single positive button.
 */
package rallania.ui;

import android.view.View;
import android.widget.TextView;

import com.lannezo.rallania.R;
import com.lannezo.rallania.UnlockActivity;

/**
 * "说明"按钮监听器：显示解锁说明对话框
 */
public final class UnlockHelpClickListener implements View.OnClickListener
{

	public final UnlockActivity activity;

	public UnlockHelpClickListener(UnlockActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		UnlockActivity a = activity;
		// While notice is null, the click does nothing and gives no feedback.
		if (a.notice != null)
		{
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(a);
			View view1 = View.inflate(a, R.layout.av, null);
			builder.setView(view1);
			builder.setTitle("解锁说明");
			builder.setPositiveButton(R.string.b2, null);
			builder.show();
			((TextView) view1.findViewById(R.id.dl))
			.setText(a.notice);
		}
	}
}
