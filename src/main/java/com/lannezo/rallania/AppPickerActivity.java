/*
 * Shows the device's installed packages, one row per PackageInfo, with the app's icon, label and
 * package name. onCreate wires up the list and progress views and creates an empty shared packages
 * list. It then hands the slow work of loading the apps to AppListLoader on a new thread. The
 * adapter reads that same list for both its item count and its rows. Leaving by the up button or
 * by back always returns RESULT_OK with an empty Intent.
 */
package com.lannezo.rallania;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import rallania.ui.AppInstallClickListener;
import rallania.ui.AppListLoader;

import app.common.text.util.ShellUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

// Lists the installed packages so that one of them can be picked

public class AppPickerActivity extends AppCompatActivity
{
    public static final int NO_FLAGS = 0;

    /**
     * Shared between the loader and the adapter. Until the list is filled, getItemCount reports 0
     * and the list shows no rows.
     */
    public List<PackageInfo> packages;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public AppListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_picker);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = findViewById(R.id.app_picker_list);
        progressBar = findViewById(R.id.app_picker_progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        packages = new ArrayList<>();
        // Created here but not attached to recyclerView in this method.
        adapter = new AppListAdapter();
        // The installed apps are read and sorted off the main thread; AppListLoader shows them.
        new Thread(new AppListLoader(this)).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home (up) item sets a result and finishes. Every other item id falls through
        // untouched.
        if(item.getItemId() == android.R.id.home)
        {
            // user selected 'up' from actionbar - set result then finish as usual
            setResult(RESULT_OK, new Intent());
            finish();
        }

        // Returns true for every item, so no menu selection ever reaches the superclass handler.
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // set the result, then let the back dispatcher handle the press
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * Caches the row's views once per holder so that binding does not look them up again.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;
        public TextView labelView;
        public TextView packageView;
        public ImageView iconView;

        public AppViewHolder(View v)
        {
            super(v);

            itemView = v;
            iconView = v.findViewById(R.id.h8);
            packageView = v.findViewById(R.id.h_);
            labelView = v.findViewById(R.id.h9);

            // Every row built by this holder hides the R.id.h7 view.
            v.findViewById(R.id.h7).setVisibility(View.GONE);
        }
    }

    public class AppListAdapter extends RecyclerView.Adapter
    {
        public final AppPickerActivity activity = AppPickerActivity.this;

        @Override
        public int getItemCount()
        {
            return packages.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            final View itemView = ShellUtils.inflate(parent, R.layout.bj, parent, false);

            final AppViewHolder holder = new AppViewHolder(itemView);

            // The listener is created once per holder rather than on every bind, so it is given
            // the holder instead of a fixed package.
            holder.itemView.setOnClickListener(new AppInstallClickListener(this, holder));

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int index)
        {
            // The cast holds only because onCreateViewHolder creates every holder as an AppViewHolder.
            final AppViewHolder viewHolder = (AppViewHolder) holder;
            final PackageInfo packageInfo = packages.get(index);

            // The icon and label are loaded through the PackageManager on the thread that binds
            // the row. Glide then puts the returned drawable into the icon view.
            Glide.with(AppPickerActivity.this)
                    .load(packageInfo.applicationInfo.loadIcon(getPackageManager()))
                    .into(viewHolder.iconView);

            viewHolder.labelView.setText(packageInfo.applicationInfo.loadLabel(getPackageManager()));
            viewHolder.packageView.setText(packageInfo.packageName);
        }
    }
}
