/*
 * Checks a payment code with the server on a background thread and reports every outcome by
 * posting a Runnable to the UI thread. An ok reply stores signed_id in default preferences before
 * the success task is posted. An IOException and any other exception each get their own failure
 * task.
 */
package rallania.ui;

import androidx.preference.PreferenceManager;

import app.settings.ui.Helpers;

import com.lannezo.rallania.UnlockActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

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

	/**
	 * Asks serverUrl/10/verify about the device code and payment code. Reply: JSON "result" ok
	 * (with "signed_id"), fail (not verified), anything else with a "message".
	 */
	@Override
	public final void run()
	{
		UnlockActivity u = unlockActivity;
		try
		{
			// Both values are URL-encoded as UTF-8 so that spaces and symbols survive in the query
			// string.
			JSONObject json = new JSONObject(u.fetchUrl(u.serverUrl + "/10/verify?device=" + URLEncoder.encode(Helpers.getDeviceCode(u), "UTF-8") + "&payment=" + URLEncoder.encode(paymentCode, "UTF-8")));
			String result = json.getString("result");
			if (result.equals("ok"))
			{
				// apply updates the in-memory preferences right away, so signed_id is already
				// readable when the success task runs.
				PreferenceManager.getDefaultSharedPreferences(u).edit().putString("signed_id", json.getString("signed_id")).apply();
				u.runOnUiThread(new UnlockSuccessTask(u, progressDialog));
			}
			else if (result.equals("fail"))
			{
				u.runOnUiThread(new UnlockFailedRunnable3(u));
			}
			else
			{
				u.runOnUiThread(new UnlockFailedRunnable(u, json.optString("message")));
			}
		}
		catch (IOException e)
		{
			// IOException is caught before the general Exception clause, so network failures are
			// told apart from other errors.
			u.runOnUiThread(new UnlockFailedRunnable2(u));
		}
		catch (Exception e)
		{
			// Catches JSON errors, such as a missing result key, and every other non-IO failure.
			u.runOnUiThread(new UnlockServerErrorRunnable(u));
		}
	}
}
