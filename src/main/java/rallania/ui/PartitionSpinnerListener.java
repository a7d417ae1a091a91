/*
 * Spinner listener that stores the partition name at the selected index of string array c. Index 2
 * instead opens an input dialog for a custom name, handled by RenameClickListener.
 */
package rallania.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lannezo.rallania.FastbootActivity;
import com.lannezo.rallania.R;

import app.aldatec.ui.InputDialog;

/**
 * 分区下拉框选中监听器：选中自定义项时弹出分区名输入框，否则记录所选分区
 */
public class PartitionSpinnerListener implements AdapterView.OnItemSelectedListener
{

	public final FastbootActivity activity;

	public PartitionSpinnerListener(FastbootActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The array is reloaded on every selection, and its order must match the spinner's entries
		// for position to index into it.
		String[] list = activity.getResources().getStringArray(R.array.c);
		if (position == 2)
		{
			InputDialog dialog = new InputDialog(activity);
			dialog.messageView.setVisibility(View.VISIBLE);
			dialog.messageView.setText("请输入分区名");
			dialog.setPositiveButton(activity.getString(R.string.aq));
			dialog.setNegativeButton(activity.getString(R.string.eg));
			dialog.negativeButton.setOnClickListener(new RenameClickListener(this, dialog));
			dialog.show();
		}
		else
		{
			activity.partition = list[position];
			// INVISIBLE hides the custom name view but keeps its space in the layout.
			activity.partitionNameText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
