/*
 * Loads the unlock price and notice into an UnlockActivity. The server address comes from the
 * server_url preference and is fetched only when that is empty. info.json is then fetched from
 * that address and parsed into the activity's fields. Afterwards UnlockStatusUpdater is posted
 * through runOnUiThread, or NetworkErrorRunnable on any exception, so both touch the UI on the
 * main thread.
 */
package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

import org.json.JSONObject;

public final class FetchInfoTask implements Runnable {
    public final UnlockActivity activity;

    public FetchInfoTask(UnlockActivity unlockActivity) {
        this.activity = unlockActivity;
    }

    @Override
    public final void run() {
        UnlockActivity unlockActivity = this.activity;
        try {
            String string = androidx.preference.PreferenceManager.getDefaultSharedPreferences(unlockActivity).getString("server_url", "");
            unlockActivity.serverUrl = string;
            // the server address is fetched once and then cached in the preferences
            if (string.isEmpty()) {
                String string2 = unlockActivity.fetchUrl("https://files.example/rallania/pro/10/server_url");
                // The fetched text goes through Helpers.decodeText before use; only the result is
                // stored in preferences, so later runs skip this fetch.
                unlockActivity.serverUrl = app.settings.ui.Helpers.decodeText(string2);
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(unlockActivity).edit().putString("server_url", unlockActivity.serverUrl).apply();
            }
            String string3 = unlockActivity.fetchUrl(unlockActivity.serverUrl + "/10/info.json");
            // A missing price or notice key makes getString throw, which reaches the catch before
            // infoLoaded is set.
            JSONObject jSONObject = new JSONObject(string3);
            unlockActivity.price = jSONObject.getString("price");
            unlockActivity.notice = jSONObject.getString("notice");
            unlockActivity.infoLoaded = true;
            unlockActivity.runOnUiThread(new UnlockStatusUpdater(unlockActivity));
        } catch (Exception exception) {
            unlockActivity.runOnUiThread(new NetworkErrorRunnable(unlockActivity));
        }
    }
}
