/*
 * Holds the data for one row of the tool list: title, status text, icon, switch state, and the
 * click or switch listener for that row.
 */
package app.adb.panel;

import android.view.View;
import android.widget.CompoundButton;

public class ToolMenuItem {
    public String title;
    public String status;
    public int iconRes;
    public boolean checked;
    /**
     * False unless set; in this code only the wireless adb row sets it.
     */
    public boolean switchVisible = false;
    public View.OnClickListener onClick;
    public CompoundButton.OnCheckedChangeListener onSwitchChanged;

    public ToolMenuItem(String title) {
        this.title = title;
    }

    public ToolMenuItem(String title, String status, int iconRes, View.OnClickListener onClick) {
        this.title = title;
        this.iconRes = iconRes;
        this.status = status;
        this.onClick = onClick;
    }
}
