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
		if (a.helpText != null)
		{
			b.b.c.i.a_2 builder = new b.b.c.i.a_2(a);
			View view1 = View.inflate(a, R.layout.av, null);
			builder.g(view1);
			builder.a.d = "解锁说明";
			builder.b(R.string.b2, null);
			builder.h();
			((TextView) view1.findViewById(R.id.dl))
			.setText(a.helpText);
		}
	}
}
