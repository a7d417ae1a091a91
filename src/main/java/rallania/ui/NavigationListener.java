package rallania.ui;

import com.lannezo.rallania.MainActivity;
import com.google.android.material.navigation.NavigationView;

/**
 * Holds the main activity for the navigation callback.
 */
public final class NavigationListener implements NavigationView.a_2 {
    public final MainActivity activity;
    public NavigationListener(MainActivity inst) {
        this.activity = inst;
    }
}
