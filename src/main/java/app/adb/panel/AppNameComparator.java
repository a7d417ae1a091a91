/*
 * Sorts AdbFragment.ToolApp objects by their label.
 */
package app.adb.panel;

import java.util.Comparator;

public class AppNameComparator implements Comparator {

    public AppNameComparator(AdbFragment adbFragment) {}

    // Orders tool apps alphabetically by label
    @Override
    public int compare(Object obj1, Object obj2) {
        // This is a raw Comparator, so any element that is not a ToolApp throws ClassCastException
        // here. String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
        AdbFragment.ToolApp toolApp1 = (AdbFragment.ToolApp)  obj1;
        AdbFragment.ToolApp toolApp2 = (AdbFragment.ToolApp) obj2;
        return toolApp1.label.compareTo(toolApp2.label);
    }
}
