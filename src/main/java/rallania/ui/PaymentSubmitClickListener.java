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

	public final b.b.c.i progressDialog;

	public PaymentSubmitClickListener(UnlockActivity unlockActivity, EditText codeField, b.b.c.i progressDialog)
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
		b.b.c.i d = progressDialog;
		String code = f.getText().toString().replace(" ", "").trim();
		if (code.length() >= 20)
		{
			if (u.canSubmit)
			{
				b.s.j.a(u).edit().putString("payment", code).apply();
				(new Thread(new PaymentVerifyTask(u, code, d))).start();
			}
		}
	}
}
