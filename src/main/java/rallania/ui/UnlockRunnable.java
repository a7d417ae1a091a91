/*
 * Sends the unlock request on the thread that runs it and reports back only through runOnUiThread:
 * UnlockTask first, then one outcome task chosen by the reply.
 */
package rallania.ui;

import androidx.preference.PreferenceManager;

import app.settings.ui.Helpers;

import com.lannezo.rallania.UnlockActivity;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

public final class UnlockRunnable implements Runnable {
    public final UnlockActivity activity;
    public UnlockRunnable(UnlockActivity inst) {
        this.activity = inst;
    }
    /**
     * Asks serverUrl/10/unlock whether this device code is unlocked. Reply: JSON "result" ok (with
     * "signed_id"), cancel (the unlock was withdrawn), error, or anything else with a "message".
     */
    @Override
    public final void run() {
        UnlockActivity a = this.activity;
        // UnlockTask is posted before the blocking fetch begins.
        a.runOnUiThread(new UnlockTask(a));
        try {
            // The device code is URL-encoded so characters such as "&" or spaces cannot break the
            // query.
            JSONObject json = new JSONObject(a.fetchUrl(a.serverUrl + "/10/unlock?device=" + URLEncoder.encode(Helpers.getDeviceCode(a), "UTF-8")));
            String result = json.getString("result");
            if (result.equals("ok")) {
                // A missing signed_id throws JSONException, which skips the success toast and
                // lands in the generic failure branch.
                PreferenceManager.getDefaultSharedPreferences(a).edit().putString("signed_id", json.getString("signed_id")).apply();
                a.runOnUiThread(new UnlockToastTask(a));
            } else if (result.equals("cancel")) {
                a.runOnUiThread(new UnlockCancelRunnable(a));
            } else if (result.equals("error")) {
                a.runOnUiThread(new UnlockServerErrorTask(a));
            } else {
                a.runOnUiThread(new ToastRunnable(a, json.optString("message")));
            }
        } catch (IOException e) {
            a.runOnUiThread(new UnlockNetworkErrorTask(a));
        } catch (Exception e) {
            a.runOnUiThread(new UnlockRequestFailedTask(a));
        }
    }
}
