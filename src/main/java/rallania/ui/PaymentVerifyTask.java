package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

/**
 * 异步任务：验证支付码
 */
public final class PaymentVerifyTask implements Runnable
{

	public final UnlockActivity unlockActivity;

	public final String paymentCode;

	public final androidx.appcompat.app.AlertDialog progressDialog;

	public PaymentVerifyTask(UnlockActivity unlockActivity, String paymentCode, androidx.appcompat.app.AlertDialog progressDialog)
	{
		this.unlockActivity = unlockActivity;
		this.paymentCode = paymentCode;
		this.progressDialog = progressDialog;
	}

	@Override
	public final native void run();
}
