/*
 * Holds the fixed path of the donation image inside the external storage Download folder.
 */
package rallania.ui;

import android.os.Environment;

public class DonateConfig {
    public final static String DONATE_PATH = Environment.getExternalStorageDirectory()
            + "/Download/rallania_donate.jpg";
}
