/*
 * Shows an exception's toString() as a long toast through the application context; being a
 * Runnable, it can be posted to the UI thread by a worker that caught the exception.
 */
package rallania.ui;

import android.widget.Toast;

import com.lannezo.rallania.FastbootActivity;

public final class FastbootErrorToast implements Runnable {
    public final FastbootActivity activity;
    public final Exception exception;
    public FastbootErrorToast(FastbootActivity activity, Exception exception) {
        this.activity = activity;
        this.exception = exception;
    }
    @Override
    public final void run() {
        Toast.makeText(this.activity.getApplicationContext(), this.exception.toString(), Toast.LENGTH_LONG).show();
    }
}
