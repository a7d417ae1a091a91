/*
 * Orders AppInfo by label through collation keys of the given Collator, so the order follows its
 * locale rules instead of raw character codes.
 */
package app.rallania.applist;

import java.text.Collator;
import java.util.Comparator;

public final class CollatorComparator implements Comparator {
    public final Collator collator;

    public CollatorComparator(Collator collator) { this.collator = collator; }

    @Override
    public int compare(Object first, Object second) {
        return collator.getCollationKey(((AppInfo) first).label)
                       .compareTo(collator.getCollationKey(((AppInfo) second).label));
    }
}
