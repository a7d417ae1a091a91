/*
 * While activity.locked is set, a click inflates layout b2 into an AlertDialog. It shows the
 * device code in one view and fills the edit field with the saved "payment" preference, which is
 * empty when none is stored, with the cursor at its end. The unlock button's listener is attached
 * after show() because getButton returns the button only once the dialog is shown. A null builder
 * listener would also dismiss the dialog on every press. PaymentSubmitClickListener then receives
 * the input and the dialog.
 */
package rallania.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.aldatec.util.ShowKeyboardTask;
import app.settings.ui.Helpers;
import app.settings.ui.Preferences;

import com.lannezo.rallania.R;
import com.lannezo.rallania.UnlockActivity;

/**
 * Opens the unlock dialog with the device code and the saved payment entry; does nothing once
 * unlocked.
 */
public final class UnlockDialogClickListener implements View.OnClickListener {
  public final UnlockActivity activity;

  @Override
  public final void onClick(View v) {
    if (activity.locked) {
      // 显示支付对话框
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
      final View view = View.inflate(activity, R.layout.b2, null);
      ((TextView) view.findViewById(R.id.dn)).setText(Helpers.getDeviceCode(activity));
      TextView text = (TextView) view.findViewById(R.id.fv);
      final EditText input = (EditText) view.findViewById(R.id.h4);
      builder.setTitle("解锁高级功能");
      builder.setView(view);
      builder.setPositiveButton("解锁", null);
      builder.setNegativeButton("取消", null);
      final androidx.appcompat.app.AlertDialog dialog = builder.create();
      dialog.show();
      String payment = Preferences.get(activity).getString("payment", "");
      input.setText(payment);
      input.setSelection(payment.length());
      // ShowKeyboardTask is posted to run 200 ms later, after the dialog's show() call above.
      input.postDelayed(new ShowKeyboardTask(activity, input), 200);
      Button unlock = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
      unlock.setOnClickListener(new PaymentSubmitClickListener(activity, input, dialog));
    }
  }

  public UnlockDialogClickListener(final UnlockActivity activity) {
    this.activity = activity;
  }
}
