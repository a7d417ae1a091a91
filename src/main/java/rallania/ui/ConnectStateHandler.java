/*
 * Reacts to connection-state messages for ConnectActivity by first storing msg.what in
 * activity.state. For state 0 it refreshes the devices and shows a cancelable progress dialog
 * whose cancel goes to ConnectCancelListener. For states 1 to 3 it only refreshes the devices, and
 * any other value is just stored.
 */
package rallania.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.R;

public final class ConnectStateHandler implements Handler.Callback {
  public final ConnectActivity activity;

  @Override
  public final boolean handleMessage(final Message msg) {
    activity.state = msg.what;
    switch (msg.what) {
      case 0: {
        activity.refreshDevices();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle(activity.getString(R.string.b8));
        activity.progressDialog.setMessage(activity.getString(R.string.b6));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setOnCancelListener(new ConnectCancelListener(activity));
        activity.progressDialog.show();
        break;
      }
      case 1:
      case 2:
      case 3: {
        activity.refreshDevices();
        break;
      }
    }
    // Returning false lets the Handler's own handleMessage run after this callback as well.
    return false;
  }

  public ConnectStateHandler(final ConnectActivity activity) {
    this.activity = activity;
  }
}
