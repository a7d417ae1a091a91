/*
 * Closes the fastboot notice dialog and lets the screen proceed. It saves the show-again
 * preference, sets activity.ready, refreshes the status, and then dismisses the dialog.
 */
package rallania.ui;

import android.content.SharedPreferences;
import android.view.View;

import app.aldatec.ui.CheckDialog;

import com.lannezo.rallania.FastbootActivity;

public final class FastbootDialogClickListener implements View.OnClickListener {
  public final FastbootActivity activity;
  public final SharedPreferences preferences;
  public final CheckDialog dialog;

  @Override
  public final void onClick(View v) {
    // The stored value is the inverse of the checkbox: a checked box stores false and an unchecked
    // one stores true.
    preferences.edit().putBoolean("show_fastboot_dialog", !dialog.checkBox.isChecked()).apply();
    activity.ready = true;
    activity.updateStatus();
    dialog.dialog.dismiss();
  }

  public FastbootDialogClickListener(final FastbootActivity activity, final SharedPreferences preferences, final CheckDialog dialog) {
    this.activity = activity;
    this.preferences = preferences;
    this.dialog = dialog;
  }
}
