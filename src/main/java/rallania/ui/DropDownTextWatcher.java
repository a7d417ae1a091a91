/*
 * Shows the serial input's suggestion drop-down on every text change, but only while the
 * activity's connected flag is set; the other two TextWatcher callbacks are empty.
 */
package rallania.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lannezo.rallania.ConnectActivity;

public class DropDownTextWatcher implements TextWatcher {
  public final ConnectActivity activity;

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (activity.connected) {
      activity.serialInput.showDropDown();
    }
  }

  public DropDownTextWatcher(ConnectActivity activity) {
    this.activity = activity;
  }
}
