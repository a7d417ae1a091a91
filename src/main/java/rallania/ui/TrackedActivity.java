/*
 * Base activity that keeps ProUnlocker.activities in step with the lifecycle, adding each instance
 * after onCreate and removing it after onDestroy.
 */
package rallania.ui;

import android.os.Bundle;

public class TrackedActivity extends androidx.appcompat.app.AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProUnlocker.activities.add(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        ProUnlocker.activities.remove(this);
    }
}
