/*
 * Runs a Looper on its own thread; loop() blocks until that looper quits.
 */
package rallania.ui;

import android.os.Looper;

public class LooperThread extends Thread {
    @Override
    public void run() {
        Looper.prepare();
        Looper.loop();
    }
}
