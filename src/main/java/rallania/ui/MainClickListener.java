/*
 * Each click calls ProUnlocker.open(); the MainActivity passed to the constructor is not kept.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.MainActivity;

public class MainClickListener implements View.OnClickListener {

    public MainClickListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(View view) {
        ProUnlocker.open();
    }
}
