package rallania.ui;

import android.view.MenuItem;

import com.lannezo.rallania.MainActivity;
import com.google.android.material.navigation.NavigationView;

/**
 * Shows the page picked in the drawer (item id = page index) and closes the drawer.
 */
public final class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;
    public NavigationListener(MainActivity inst) {
        this.activity = inst;
    }
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        activity.viewPager.setCurrentItem(item.getItemId());
        activity.drawer.closeDrawers();
        return true;
    }
}
