/*
 * Click handler that opens an input dialog prefilled with the text of partitionNameText and
 * attaches FastbootInputListener to the dialog's action button.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.FastbootActivity;
import com.lannezo.rallania.R;

import app.aldatec.ui.InputDialog;

/**
 * 分区名按钮监听器：弹出分区名输入对话框，预填当前分区名
 */
public final class PartitionNameDialogListener implements View.OnClickListener
{

	public final FastbootActivity activity;

	public PartitionNameDialogListener(FastbootActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		InputDialog dialog = new InputDialog(activity);
		dialog.messageView.setVisibility(View.VISIBLE);
		dialog.messageView.setText("请输入分区名");
		dialog.firstInput.setText(activity.partitionNameText.getText());
		dialog.setPositiveButton(activity.getString(R.string.aq));
		dialog.setNegativeButton(activity.getString(R.string.eg));
		// As in the other dialogs here, the action sits on the negative button, which carries the
		// aq label, and not on the positive button.
		dialog.negativeButton.setOnClickListener(new FastbootInputListener(activity, dialog));
		dialog.show();
	}
}
