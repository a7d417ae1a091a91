/*
 * Settings page whose values come from a seven-field comma-separated string stored under
 * "remote_settings". onCreateView parses that string into index fields and checkboxes, shows the
 * chosen labels from resource string arrays, and gives each row its dialog or toggle listener. It
 * then applies row visibility, copies the session prefix and starts ApiCheckThread. The options
 * menu offers a help dialog and a dialog with two extra checkboxes bound to renderAll and
 * stayAwake. It also has a hidden compatible-mode item that acts only once sdkLevel is 21 or more.
 * updateVisibility needs every row view to be found before it runs.
 */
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
    public boolean compatibleMode = false;
    public boolean renderAll = false;
    public boolean stayAwake = false;
    public String[] navigationNames;
    public String[] sizeNames;
    public String[] aspectNames;
    public String[] bitRateNames;
    public TextView sizeValue;
    public TextView bitRateValue;
    public TextView aspectValue;
    public TextView navigationValue;
    public CheckBox compatibleCheck;
    public CheckBox fullScreenCheck;
    public CheckBox screenOffCheck;
    public View sizeRow;
    public View bitRateRow;
    public View aspectRow;
    public View screenOffRow;
    public View navigationRow;
    public View fullScreenRow;
    public View compatibleRow;
    public int sizeIndex = 0;
    /**
     * Default 1 matches the third field of the default stored string "false,0,1,0,0,false,false".
     */
    public int bitRateIndex = 1;
    public int aspectIndex = 0;
    public int navigationIndex = 0;
    public View rootView;
    public String bitRate = "8000000";
    public int maxSize;
    public float aspectRatio;
    /**
     * Read by onOptionsItemSelected and updateVisibility. On a fresh instance it is 0, so the
     * compatible item does nothing and updateVisibility hides three rows, since 0 < 21.
     */
    public int sdkLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.setHasOptionsMenu(true);
        // Puts this instance into slot 2 of the activity's pages.fragments, replacing whatever was
        // there.
        this.getMainActivity().pages.fragments.set(2, this);
        this.rootView = inflater.inflate(R.layout.bc, container, false);
        // Seven comma-separated fields: compatible mode, size, bit rate, aspect, navigation, and two flags; shorter
        // data is replaced by the defaults.
        String[] data = Preferences.of(getActivity()).getString("remote_settings", "false,0,1,0,0,false,false").split(",");
        // Fields beyond the seventh are ignored. A non-numeric value in fields 1 to 4 makes
        // parseInt throw.
        if (data.length < 7) {
            data = new String[] {"false", "0", "1", "0", "0", "false", "false"};
        }
        // Example: "true,2,0,1,1,false,true" gives sizeIndex 2, bitRateIndex 0, aspectIndex 1 and
        // navigationIndex 1, with compatible checked, full screen unchecked and screen off
        // checked. Each index must fit its string array, or the setText calls below throw.
        sizeIndex = Integer.parseInt(data[1]);
        bitRateIndex = Integer.parseInt(data[2]);
        aspectIndex = Integer.parseInt(data[3]);
        navigationIndex = Integer.parseInt(data[4]);
        bitRateNames = this.getActivity().getResources().getStringArray(R.array.a);
        sizeNames = this.getActivity().getResources().getStringArray(R.array.g);
        aspectNames = this.getActivity().getResources().getStringArray(R.array.i);
        navigationNames = this.getActivity().getResources().getStringArray(R.array.f);
        compatibleCheck = this.rootView.findViewById(R.id.cn);
        compatibleCheck.setChecked(Boolean.parseBoolean(data[0]));
        // updateVisibility sets this field again below from the same checkbox state.
        compatibleMode = compatibleCheck.isChecked();
        sizeValue = this.rootView.findViewById(R.id.q5);
        bitRateValue = this.rootView.findViewById(R.id.q3);
        aspectValue = this.rootView.findViewById(R.id.q6);
        navigationValue = this.rootView.findViewById(R.id.q4);

        fullScreenCheck = this.rootView.findViewById(R.id.cm);
        fullScreenCheck.setChecked(Boolean.parseBoolean(data[5]));
        screenOffCheck = this.rootView.findViewById(R.id.co);
        screenOffCheck.setChecked(Boolean.parseBoolean(data[6]));
        sizeValue.setText(sizeNames[sizeIndex]);
        bitRateValue.setText(bitRateNames[bitRateIndex]);
        aspectValue.setText(aspectNames[aspectIndex]);
        navigationValue.setText(navigationNames[navigationIndex]);
        TextView compatibleHint = this.rootView.findViewById(R.id.lv);
        Button startButton = this.rootView.findViewById(R.id.bz);
        startButton.setOnClickListener(new StartThreadListener(this));
        sizeRow = this.rootView.findViewById(R.id.hy);
        sizeRow.setOnClickListener(new ShowSizeDialogListener(this));
        bitRateRow = this.rootView.findViewById(R.id.hu);
        bitRateRow.setOnClickListener(new ShowBitRateDialogListener(this));
        aspectRow = this.rootView.findViewById(R.id.i0);
        aspectRow.setOnClickListener(new ShowAspectDialogListener(this));
        navigationRow = this.rootView.findViewById(R.id.hx);
        navigationRow.setOnClickListener(new ShowNavigationDialogListener(this));
        fullScreenRow = this.rootView.findViewById(R.id.hv);
        fullScreenRow.setOnClickListener(new FullScreenToggleListener(this));
        screenOffRow = this.rootView.findViewById(R.id.hz);
        screenOffRow.setOnClickListener(new ScreenOffToggleListener(this));
        compatibleRow = this.rootView.findViewById(R.id.hw);
        compatibleRow.setOnClickListener(new CompatibleModeToggleListener(this));
        // Must follow the lookup of all seven rows, because updateVisibility touches sizeRow,
        // bitRateRow, aspectRow and screenOffRow and would throw on null.
        this.updateVisibility(compatibleCheck.isChecked());
        // Copies adbPrefix from the activity and clears sessionPending.
        loadSession();
        // The view is returned without waiting for this thread. The visibility call above uses
        // whatever sdkLevel held at that moment.
        Thread thread = new Thread(new ApiCheckThread(this));
        thread.start();
        return this.rootView;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // These are three separate ifs, and an id can match only one of them. The method returns
        // true for every item, including ones it does not handle.
        if (item.getItemId() == R.id.j9)
        {
            CheckDialog helpDialog = new CheckDialog(getActivity());
            helpDialog.setTitle(getString(R.string.hj));
            helpDialog.setMessage(getString(R.string.fv));
            helpDialog.setNegativeButton(getString(R.string.b2));
            helpDialog.dialog.show();
        }
        if (item.getItemId() == R.id.j_)
        {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.a7);
            View layout = View.inflate(getActivity(), R.layout.bx, null);
            CheckBox renderAllCheck = layout.findViewById(R.id.cp);
            // Each checkbox starts from its field and its listener writes changes back. This
            // method does not store these two values.
            renderAllCheck.setChecked(renderAll);
            renderAllCheck.setOnCheckedChangeListener(new RenderAllChangeListener(this));
            CheckBox stayAwakeCheck = layout.findViewById(R.id.cq);
            stayAwakeCheck.setChecked(stayAwake);
            stayAwakeCheck.setOnCheckedChangeListener(new StayAwakeChangeListener(this));
            builder.setView(layout);
            // With a null listener, the button just closes the dialog.
            builder.setPositiveButton(R.string.eg, null);
            builder.create().show();
        }
        if (item.getItemId() == R.id.j8)
        {
            // At sdkLevel 0 the item is consumed with no change. Values 1 to 20 also fall through
            // without a change.
            if (sdkLevel == 0)
            {
                return true;
            }
            if (sdkLevel >= 21)
            {
                // The new state is applied before the checkmark flips. For example, an unchecked
                // item calls updateVisibility(true), which hides the rows, and then becomes
                // checked.
                updateVisibility(!item.isChecked());
                item.setChecked(!item.isChecked());
            }
        }
        return true;
    }

    // 开启时隐藏部分设置行；sdkLevel 小于 21 时其中三行始终隐藏
    public final void updateVisibility(boolean compatibleMode)
    {
        // aspectRow is not in the sdkLevel list below, so only compatibleMode decides it. With
        // sdkLevel 19 and compatibleMode false, aspect is the only one of these four rows left
        // visible.
        this.compatibleMode = compatibleMode;
        sizeRow.setVisibility(compatibleMode ? View.GONE : View.VISIBLE);
        bitRateRow.setVisibility(this.compatibleMode ? View.GONE : View.VISIBLE);
        aspectRow.setVisibility(this.compatibleMode ? View.GONE : View.VISIBLE);
        screenOffRow.setVisibility(this.compatibleMode ? View.GONE : View.VISIBLE);
        // This runs after the compatible mode branch, so these three rows stay hidden at any compatibleMode
        // value.
        if (sdkLevel < 21)
        {
            sizeRow.setVisibility(View.GONE);
            bitRateRow.setVisibility(View.GONE);
            screenOffRow.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // Removes items already in the menu before inflating, so only this page's items remain
        // each time the menu is rebuilt.
        menu.clear();
        menuInflater.inflate(R.menu.k, menu);
        // The checkmark shows compatibleMode as it is when the menu is built.
        menu.findItem(R.id.j8).setChecked(this.compatibleMode);
        // The toggle is hidden, so only the code changes compatibleMode.
        menu.findItem(R.id.j8).setVisible(false);
        // Keeps the menu so it can be used after this callback.
        this.menu = menu;
    }
}
