/*
 * Click handler for one row of the file picker. A directory becomes the new current directory. A
 * file is handled according to the activity's mode: mode 3 asks for confirmation before returning
 * the path, mode 4 returns it at once, and any other mode toggles the row's checked state. Before
 * a path is returned, the current directory is saved in default preferences under
 * last_used_directory followed by the mode number.
 */
package rallania.ui;

import android.content.Intent;
import android.view.View;

import com.lannezo.rallania.FilePickerActivity;
import com.lannezo.rallania.R;

import java.io.File;

import app.aldatec.ui.CheckDialog;

/**
 * 文件项点击监听器：处理点击事件，切换选中状态或进入目录
 */
public class FileItemClickListener implements View.OnClickListener
{

	public final FilePickerActivity.FileAdapter adapter;

	public final FilePickerActivity.FileViewHolder itemHolder;

	public FileItemClickListener(FilePickerActivity.FileAdapter adapter, FilePickerActivity.FileViewHolder itemHolder)
	{
		this.adapter = adapter;
		this.itemHolder = itemHolder;
	}

	@Override
	public void onClick(View view)
	{
		// The position is read at click time, not when the row was bound, so it matches the row's
		// current place in the list.
		int position = itemHolder.getAdapterPosition();
		File file = adapter.activity.files[position];
		if (file.isDirectory())
		{
			FilePickerActivity activity = adapter.activity;
			activity.currentPath = file.getAbsolutePath();
			activity.currentDirectory = new File(activity.currentPath);
			activity.clearSelectionAndRefresh();
			activity.recyclerView.scrollToPosition(0);
			// Stores the clicked position plus 5; for example, opening row 10 stores 15.
			adapter.activity.scrollPositions.add(position + 5);
		}
		else
		{
			FilePickerActivity activity = adapter.activity;
			if (activity.mode == 3)
			{
				CheckDialog dialog = new CheckDialog(activity);
				dialog.setTitle(adapter.activity.getString(R.string.ha) + file.getName() + "?");
				dialog.setPositiveButton(adapter.activity.getString(R.string.aq));
				dialog.setNegativeButton(adapter.activity.getString(R.string.eg));
				// The negative button, which carries the aq label, holds the confirm action. It
				// returns result code 3 with the path under selectedAPK_return.
				dialog.negativeButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent();
						androidx.preference.PreferenceManager.getDefaultSharedPreferences(adapter.activity).edit().putString("last_used_directory" + adapter.activity.mode, adapter.activity.currentPath).apply();
						intent.putExtra("selectedAPK_return", file.getAbsolutePath());
						adapter.activity.setResult(3, intent);
						adapter.activity.finish();
					}
				});
				dialog.dialog.show();
			}
			else if (activity.mode == 4)
			{
				Intent intent = new Intent();
				androidx.preference.PreferenceManager.getDefaultSharedPreferences(adapter.activity).edit().putString("last_used_directory" + adapter.activity.mode, adapter.activity.currentPath).apply();
				intent.putExtra("selectedFile_return", file.getAbsolutePath());
				adapter.activity.setResult(4, intent);
				adapter.activity.finish();
			}
			else
			{
				// Flips the stored flag for this position and redraws only that row.
				activity.checkedItems.put(position, !activity.checkedItems.get(position));
				adapter.notifyItemChanged(position);
			}
		}
	}
}
