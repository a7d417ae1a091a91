/*
 * Orders ProcessInfo entries by PSS, largest first, by subtracting the first value from the
 * second; both values are in kB.
 */
package c.c.a.w3.meminfo;

import java.util.Comparator;

public final class PssComparator implements Comparator {
    public static final PssComparator INSTANCE = new PssComparator();
    @Override
    public final int compare(Object o1, Object o2) {
        ProcessInfo first = (ProcessInfo) o1;
        ProcessInfo second = (ProcessInfo) o2;
        return second.pss - first.pss;
    }
}
