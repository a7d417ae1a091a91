package rallania.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lannezo.rallania.ConnectActivity;

/**
 * Opens the serial suggestions whenever the text changes while connected.
 */
public class DropDownTextWatcher implements TextWatcher {
  public final ConnectActivity activity;

  @Override
  public void afterTextChanged(Editable editable) {
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    if (activity.connected) {
      // Shown on every keystroke, so the list keeps up with the typed text.
      activity.serialInput.showDropDown();
    }
  }

  public DropDownTextWatcher(ConnectActivity activity) {
    this.activity = activity;
  }
}
