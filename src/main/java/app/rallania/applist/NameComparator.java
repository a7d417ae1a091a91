/*
 * Orders AppInfo by package name with String.compareTo, a case-sensitive order by character code;
 * one shared instance.
 */
package app.rallania.applist;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    public static final NameComparator INSTANCE = new NameComparator();

    @Override
    public int compare(Object first, Object second) {
        return ((AppInfo) first).packageName.compareTo(((AppInfo) second).packageName);
    }
}
