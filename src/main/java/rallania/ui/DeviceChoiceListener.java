/*
 * Copies the device picked in a list dialog into the serial input field, keeping only the text
 * before the first '('. For example, "abc123(usb)" becomes "abc123".
 */
package rallania.ui;

import android.content.DialogInterface;

import com.lannezo.rallania.ConnectActivity;

public class DeviceChoiceListener implements DialogInterface.OnClickListener {
  public final ConnectActivity activity;
  public final String[] items;

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String itemString = items[which];
    // When the item has no '(', split returns the whole string as element 0.
    String deviceID = itemString.split("\\(")[0];
    activity.serialInput.setText(deviceID);
    activity.serialInput.setSelection(deviceID.length());
  }

  public DeviceChoiceListener(ConnectActivity activity, String[] items) {
    this.activity = activity;
    this.items = items;
  }
}
