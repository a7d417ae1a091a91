/*
 * Builds the fixed page set in an instance initializer, so each new registry holds its own fresh
 * fragment objects. The order is device info, adb, remote settings, files, app list, memory info,
 * terminal, at indices 0 to 6.
 */
package rallania.ui;

import com.lannezo.rallania.R;

import app.aldatec.model.BaseFragment;
import app.aldatec.model.RemoteSettingsFragment;
import app.aldatec.model.TerminalFragment;
import app.adb.panel.AdbFragment;
import app.rallania.applist.AppListFragment;
import app.devicereport.DeviceInfoFragment;
import app.files.FileBrowserFragment;
import c.c.a.w3.meminfo.MemInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages in three parallel lists; the entry at index i in fragments, titleIds and iconIds
 * describes the same page, so any add, remove or reorder must touch all three together.
 */
public class PageRegistry {
    public List<BaseFragment> fragments = new ArrayList<>();
    public ArrayList<Integer> titleIds = new ArrayList<>();
    public ArrayList<Integer> iconIds = new ArrayList<>();
    {
        // The initializer runs before any constructor body, so the lists are full as soon as an
        // instance exists.
        fragments.add(new DeviceInfoFragment());
        iconIds.add(R.drawable.d2);
        titleIds.add(R.string.bn);

        fragments.add(new AdbFragment());
        iconIds.add(R.drawable.cp);
        titleIds.add(R.string.hk);

        fragments.add(new RemoteSettingsFragment());
        iconIds.add(R.drawable.d6);
        titleIds.add(R.string.fu);

        // PageChangeListener treats index 3 as the file browser and index 4 as the add-button
        // page, so reordering here changes what those cases act on.
        fragments.add(new FileBrowserFragment());
        iconIds.add(R.drawable.d0);
        titleIds.add(R.string.cd);

        fragments.add(new AppListFragment());
        iconIds.add(R.drawable.cm);
        titleIds.add(R.string.aa);

        fragments.add(new MemInfoFragment());
        iconIds.add(R.drawable.d8);
        titleIds.add(R.string.fk);

        fragments.add(new TerminalFragment());
        iconIds.add(R.drawable.d3);
        titleIds.add(R.string.b4);
    }

    /**
     * i must be 0 to 6; other values throw IndexOutOfBoundsException from List.get.
     */
    public BaseFragment getFragment(int i) {
        return fragments.get(i);
    }

    /**
     * The count comes from fragments alone, so titleIds and iconIds must stay the same length as
     * it.
     */
    public int getCount() {
        return fragments.size();
    }


}
