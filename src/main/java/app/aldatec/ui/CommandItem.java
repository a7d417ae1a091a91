/*
 * Plain data for one CommandAdapter row; the constructor used decides which fields are filled.
 */
package app.aldatec.ui;

public class CommandItem {
    public String subtitle;
    /**
     * Only the four-argument constructor can set this to false.
     */
    public boolean enabled = true;
    public int iconRes;
    /**
     * Becomes true only in the two constructors that take an icon resource.
     */
    public boolean hasIcon = false;
    public String text;

    public CommandItem(String text) {
        this.text = text;
    }

    public CommandItem(String text, String subtitle) {
        this.text = text;
        this.subtitle = subtitle;
    }

    public CommandItem(String text, int iconRes) {
        this.text = text;
        this.iconRes = iconRes;
        this.hasIcon = true;
    }

    public CommandItem(String text, int iconRes, boolean enabled) {
        this.text = text;
        this.iconRes = iconRes;
        this.hasIcon = true;
        this.enabled = enabled;
    }
}
