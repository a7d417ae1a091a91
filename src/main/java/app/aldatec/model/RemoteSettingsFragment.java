package app.aldatec.model;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;


import app.aldatec.ui.CheckDialog;
import app.settings.ui.Preferences;

import com.lannezo.rallania.R;

public class RemoteSettingsFragment extends BaseFragment
{
    public Menu menu;
    public boolean enabled = false;
    public boolean showFlagA = false;
    public boolean showFlagB = false;
    public String[] bufferNames;
    public String[] modeNames;
    public String[] levelNames;
    public String[] portNames;
    public TextView modeValue;
    public TextView portValue;
    public TextView levelValue;
    public TextView bufferValue;
    public CheckBox enabledCheck;
    public CheckBox extraCheck;
    public CheckBox logCheck;
    public View ptyRow;
    public View pathRow;
    public View portRow;
    public View levelRow;
    public View bufferRow;
    public View userRow;
    public View resetRow;
    public int modeIndex = 0;
    public int portIndex = 1;
    public int levelIndex = 0;
    public int bufferIndex = 0;
    public View rootView;
    public String defaultBufferSize = "8000000";
    public int defaultTimeout;
    public float fontScale;
    public int sdkLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.setHasOptionsMenu(true);
        // Slot 2 of the adapter's fragment list holds this fragment.
        this.getMainActivity().pages.fragments.set(2, this);
        this.rootView = inflater.inflate(R.layout.bc, container, false);
        this.rootView.findViewById(R.id.ly);
        // Seven comma-separated fields: enabled, mode, port, level, buffer, and two flags; shorter
        // data is replaced by the defaults.
        String[] data = Preferences.of(getActivity()).getString("remote_settings", "false,0,1,0,0,false,false").split(",");
        if (data.length < 7) {
            data = new String[] {"false", "0", "1", "0", "0", "false", "false"};
        }
        // Indexes are not checked against the name arrays, so a stored value out of range throws
        // when it is displayed.
        modeIndex = Integer.parseInt(data[1]);
        portIndex = Integer.parseInt(data[2]);
        levelIndex = Integer.parseInt(data[3]);
        bufferIndex = Integer.parseInt(data[4]);
        portNames = this.getActivity().getResources().getStringArray(R.array.a);
        modeNames = this.getActivity().getResources().getStringArray(R.array.g);
        levelNames = this.getActivity().getResources().getStringArray(R.array.i);
        bufferNames = this.getActivity().getResources().getStringArray(R.array.f);
        enabledCheck = this.rootView.findViewById(R.id.cn);
        enabledCheck.setChecked(Boolean.parseBoolean(data[0]));
        enabled = enabledCheck.isChecked();
        modeValue = this.rootView.findViewById(R.id.q5);
        portValue = this.rootView.findViewById(R.id.q3);
        levelValue = this.rootView.findViewById(R.id.q6);
        bufferValue = this.rootView.findViewById(R.id.q4);

        extraCheck = this.rootView.findViewById(R.id.cm);
        extraCheck.setChecked(Boolean.parseBoolean(data[5]));
        logCheck = this.rootView.findViewById(R.id.co);
        logCheck.setChecked(Boolean.parseBoolean(data[6]));
        modeValue.setText(modeNames[modeIndex]);
        portValue.setText(portNames[portIndex]);
        levelValue.setText(levelNames[levelIndex]);
        bufferValue.setText(bufferNames[bufferIndex]);
        this.rootView.findViewById(R.id.i7);
        TextView levelValue = this.rootView.findViewById(R.id.lv);
        Button startButton = this.rootView.findViewById(R.id.bz);
        startButton.setOnClickListener(new StartThreadListener(this));
        ptyRow = this.rootView.findViewById(R.id.hy);
        ptyRow.setOnClickListener(new ShowListDialogListener(this));
        pathRow = this.rootView.findViewById(R.id.hu);
        pathRow.setOnClickListener(new ShowDialogListener(this));
        portRow = this.rootView.findViewById(R.id.i0);
        portRow.setOnClickListener(new SettingsDialogListener(this));
        bufferRow = this.rootView.findViewById(R.id.hx);
        bufferRow.setOnClickListener(new ShowOptionsDialogListener(this));
        userRow = this.rootView.findViewById(R.id.hv);
        userRow.setOnClickListener(new CheckToggleListener(this));
        levelRow = this.rootView.findViewById(R.id.hz);
        levelRow.setOnClickListener(new ToggleListener2(this));
        resetRow = this.rootView.findViewById(R.id.hw);
        resetRow.setOnClickListener(new ToggleListener(this));
        // Must follow all row lookups, since updateVisibility touches those views.
        this.updateVisibility(enabledCheck.isChecked());
        loadSession();
        // sdkLevel stays 0 until this thread sets it; the menu toggle ignores taps until then.
        Thread thread = new Thread(new ApiCheckThread(this));
        thread.start();
        return this.rootView;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.j9)
        {
            CheckDialog previewCheckDialog = new CheckDialog(getActivity());
            previewCheckDialog.setTitle(getString(R.string.hj));
            previewCheckDialog.setMessage(getString(R.string.fv));
            previewCheckDialog.setNegativeButton(getString(R.string.b2));
            previewCheckDialog.dialog.show();
        }
        if (item.getItemId() == R.id.j_)
        {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.a7);
            View layout = View.inflate(getActivity(), R.layout.bx, null);
            CheckBox previewCheckBox1 = layout.findViewById(R.id.cp);
            previewCheckBox1.setChecked(showFlagA);
            previewCheckBox1.setOnCheckedChangeListener(new CheckedChangeListener(this));
            CheckBox previewCheckBox2 = layout.findViewById(R.id.cq);
            previewCheckBox2.setChecked(showFlagB);
            previewCheckBox2.setOnCheckedChangeListener(new CheckChangeListener(this));
            builder.setView(layout);
            builder.setPositiveButton(R.string.eg, null);
            builder.create().show();
        }
        if (item.getItemId() == R.id.j8)
        {
            // Ignores the toggle until the API check has given a level.
            if (sdkLevel == 0)
            {
                return true;
            }
            // Below level 21 the toggle does nothing.
            if (sdkLevel >= 21)
            {
                updateVisibility(!item.isChecked());
                item.setChecked(!item.isChecked());
            }
        }
        return true;
    }

    // 开启时隐藏部分设置行；sdkLevel 小于 21 时其中三行始终隐藏
    public final void updateVisibility(boolean enabled)
    {
        this.enabled = enabled;
        ptyRow.setVisibility(enabled ? View.GONE : View.VISIBLE);
        pathRow.setVisibility(this.enabled ? View.GONE : View.VISIBLE);
        portRow.setVisibility(this.enabled ? View.GONE : View.VISIBLE);
        levelRow.setVisibility(this.enabled ? View.GONE : View.VISIBLE);
        // This runs after the enabled branch, so these three rows stay hidden at any enabled
        // value.
        if (sdkLevel < 21)
        {
            ptyRow.setVisibility(View.GONE);
            pathRow.setVisibility(View.GONE);
            levelRow.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menu.clear();
        menuInflater.inflate(R.menu.k, menu);
        menu.findItem(R.id.j8).setChecked(this.enabled);
        // The toggle is hidden, so only the code changes enabled.
        menu.findItem(R.id.j8).setVisible(false);
        this.menu = menu;
    }
}
