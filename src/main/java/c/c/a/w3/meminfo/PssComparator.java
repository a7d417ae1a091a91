package c.c.a.w3.meminfo;

import java.util.Comparator;

/**
 * Largest PSS first. Subtraction cannot overflow because values are KB from dumpsys.
 */
public final class PssComparator implements Comparator {
    public static final PssComparator INSTANCE = new PssComparator();
    @Override
    public final int compare(Object o, Object o1) {
        ProcessInfo first = (ProcessInfo) o;
        ProcessInfo second = (ProcessInfo) o1;
        return second.pss - first.pss;
    }
}
