package com.lannezo.rallania;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import rallania.ui.FileItemClickListener;
import rallania.ui.FileNotHiddenFilter;
import rallania.ui.SelectLongClickListener;
import rallania.ui.ToggleSelectionClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a local file or directory. Extra "picker_mode": 0 files to import, 1 and 2 a directory,
 * 3 an APK, 4 any file; the result code is the mode.
 */
public class FilePickerActivity extends AppCompatActivity
{
    /**
     * The picker_mode extra. It is also sent back as the result code and is part of the
     * stored-directory key.
     */
    public int mode;
    public String currentPath;
    public File currentDirectory;
    /**
     * Starts empty so getItemCount is valid before the first listing.
     */
    public File[] files = new File[0];
    /**
     * Indexed by position in files. It is cleared on every relisting because positions then refer
     * to other files.
     */
    public SparseBooleanArray checkedItems = new SparseBooleanArray();
    /**
     * One entry is popped per step back; when it is empty the list is not scrolled.
     */
    public List<Integer> scrollPositions = new ArrayList<>();
    public RecyclerView recyclerView;
    public FileAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_picker);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mode = getIntent().getIntExtra("picker_mode", 0);
        // Each mode remembers its own directory, e.g. key "last_used_directory3" for APKs. The
        // storage root is the default.
        currentPath = PreferenceManager.getDefaultSharedPreferences(this).getString("last_used_directory" + mode, Environment.getExternalStorageDirectory().getAbsolutePath());
        currentDirectory = new File(currentPath);

        recyclerView = findViewById(R.id.fp_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);

        Button confirm = findViewById(R.id.fp_confirm);
        // Only the multi-file and directory modes finish through this button.
        confirm.setVisibility(mode <= 2 ? View.VISIBLE : View.GONE);
        confirm.setText(mode == 0 ? R.string.fp_import : R.string.fp_this_dir);
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // The directory is saved only on confirm, so backing out keeps the previous one.
                // Modes 3 and 4 never save it here.
                PreferenceManager.getDefaultSharedPreferences(FilePickerActivity.this).edit().putString("last_used_directory" + mode, currentPath).apply();
                if (mode == 0)
                {
                    ArrayList<String> paths = new ArrayList<>();
                    // Positions in checkedItems line up with files only because every relisting
                    // clears the selection.
                    for (int i = 0; i < files.length; i++)
                    {
                        if (checkedItems.get(i))
                        {
                            paths.add(files[i].getAbsolutePath());
                        }
                    }
                    intent.putStringArrayListExtra("selectedFiles_return", paths);
                }
                else
                {
                    intent.putExtra("currentDirectory_return", currentPath);
                }
                // The result code is the mode, so the caller can tell which kind of pick came
                // back.
                setResult(mode, intent);
                finish();
            }
        });
        clearSelectionAndRefresh();
    }

    public void clearSelectionAndRefresh()
    {
        checkedItems.clear();
        // listFiles returns null when the path is not a readable directory; that shows as an empty
        // list.
        File[] listed = currentDirectory.listFiles(FileNotHiddenFilter.INSTANCE);
        files = listed == null ? new File[0] : listed;
        // Folders first, then by name.
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        setTitle(currentPath);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        // Every menu item is reported as handled, not only home.
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // Back goes up to the storage root, where the picker starts when nothing is stored, then leaves the screen.
        File parent = currentDirectory.getParentFile();
        if (parent == null || !currentDirectory.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"))
        {
            super.onBackPressed();
            return;
        }
        // The relisting below clears the selection, since its positions belong to the child
        // directory.
        currentDirectory = parent;
        currentPath = parent.getAbsolutePath();
        clearSelectionAndRefresh();
        if (!scrollPositions.isEmpty())
        {
            int position = scrollPositions.remove(scrollPositions.size() - 1);
            // Clamped to the new list: a stored position past the end scrolls to the last row, and
            // to 0 when the list is empty.
            recyclerView.scrollToPosition(Math.min(position, Math.max(files.length - 1, 0)));
        }
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder
    {
        public final FileAdapter adapter;
        public ImageView icon;
        public TextView nameText;
        public TextView sizeText;
        public TextView dateText;
        public CheckBox checkBox;

        public FileViewHolder(FileAdapter adapter, View v)
        {
            super(v);
            this.adapter = adapter;
            icon = v.findViewById(R.id.gn);
            nameText = v.findViewById(R.id.ps);
            sizeText = v.findViewById(R.id.pt);
            dateText = v.findViewById(R.id.pu);
            checkBox = v.findViewById(R.id.cl);
        }

        public void startSelection()
        {
            int position = getAdapterPosition();
            // Only files can be selected; a long press on a folder changes nothing.
            if (!adapter.activity.files[position].isDirectory())
            {
                adapter.activity.checkedItems.put(position, true);
                adapter.notifyItemChanged(position);
            }
        }
    }

    public class FileAdapter extends RecyclerView.Adapter<FileViewHolder>
    {
        /**
         * Lets listeners that hold only the adapter reach the activity's files and selection.
         */
        public final FilePickerActivity activity = FilePickerActivity.this;

        @Override
        public int getItemCount()
        {
            return files.length;
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            FileViewHolder holder = new FileViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.bp, parent, false));
            holder.itemView.setOnClickListener(new FileItemClickListener(this, holder));
            holder.itemView.setOnLongClickListener(new SelectLongClickListener(holder));
            holder.checkBox.setOnClickListener(new ToggleSelectionClick(this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position)
        {
            File f = files[position];
            holder.icon.setImageResource(f.isDirectory() ? R.drawable.bd : R.drawable.bl);
            holder.nameText.setText(f.getName());
            holder.sizeText.setText(f.isDirectory() ? "文件夹" : android.text.format.Formatter.formatFileSize(activity, f.length()));
            // Pattern "yyyy-MM-dd HH:mm", e.g. 2-digit month and 24-hour time.
            holder.dateText.setText(android.text.format.DateFormat.format("yyyy-MM-dd HH:mm", f.lastModified()));
            // SparseBooleanArray.get returns false for absent positions, so a recycled row is
            // unchecked unless its own position is selected.
            holder.checkBox.setChecked(checkedItems.get(position));
            // Folders are entered, not chosen; modes 3 and 4 choose with a tap.
            holder.checkBox.setVisibility(mode == 0 && !f.isDirectory() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
