/*
 * Orders ProcessInfo entries by package name, ignoring case, so GroupProcessor finds every process
 * of one package next to the others.
 */
package c.c.a.w3.meminfo;

import java.util.Comparator;

public final class NameComparator implements Comparator {
    public static final NameComparator INSTANCE = new NameComparator();
    @Override
    public final int compare(Object o1, Object o2) {
        ProcessInfo first = (ProcessInfo) o1;
        ProcessInfo second = (ProcessInfo) o2;
        return first.packageName.compareToIgnoreCase(second.packageName);
    }
}
