/*
 * Orders AppInfo by enabled flag, with disabled apps first since false sorts before true; one
 * shared stateless instance, and non-AppInfo arguments throw ClassCastException.
 */
package app.rallania.applist;

import java.util.Comparator;

public final class BooleanComparator implements Comparator {
    public static final BooleanComparator INSTANCE = new BooleanComparator();

    @Override
    public int compare(Object first, Object second) {
        return Boolean.valueOf(((AppInfo) first).enabled)
                      .compareTo(Boolean.valueOf(((AppInfo) second).enabled));
    }
}
