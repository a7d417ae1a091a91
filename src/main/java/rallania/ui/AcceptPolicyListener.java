/*
 * Records policy acceptance when the dialog button is pressed, storing accept_policy = true in the
 * default shared preferences; apply() writes it in the background.
 */
package rallania.ui;

import android.content.DialogInterface;

import com.lannezo.rallania.ConnectActivity;

public final class AcceptPolicyListener implements DialogInterface.OnClickListener {
    public final ConnectActivity activity;

    public AcceptPolicyListener(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("accept_policy", true).apply();
    }
}
