/*
 * Submit handler that removes all spaces from the entered code. If at least 20 characters remain
 * and the activity is still locked, it saves the code as payment in default preferences and starts
 * PaymentVerifyTask on a new thread.
 */
package rallania.ui;

import android.view.View;
import android.widget.EditText;

import com.lannezo.rallania.UnlockActivity;

/**
 * 支付码"提交"按钮监听器：校验输入，保存支付码，启动异步验证任务
 */
public final class PaymentSubmitClickListener implements View.OnClickListener
{

	public final UnlockActivity unlockActivity;

	public final EditText codeField;

	public final androidx.appcompat.app.AlertDialog progressDialog;

	public PaymentSubmitClickListener(UnlockActivity unlockActivity, EditText codeField, androidx.appcompat.app.AlertDialog progressDialog)
	{
		this.unlockActivity = unlockActivity;
		this.codeField = codeField;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void onClick(View view)
	{
		UnlockActivity u = unlockActivity;
		EditText f = codeField;
		androidx.appcompat.app.AlertDialog d = progressDialog;
		// Example: "ABCDE FGHIJ KLMNO PQRST" is 23 characters as typed and 20 after spaces are
		// removed, so it passes the check.
		String code = f.getText().toString().replace(" ", "").trim();
		if (code.length() >= 20)
		{
			if (u.locked)
			{
				androidx.preference.PreferenceManager.getDefaultSharedPreferences(u).edit().putString("payment", code).apply();
				(new Thread(new PaymentVerifyTask(u, code, d))).start();
			}
		}
	}
}
