/*
 * Orders AppInfo objects by String.compareTo on package names, which compares char codes, so
 * uppercase letters sort before lowercase; INSTANCE is shared.
 */
package app.rallania.applist;

import java.util.Comparator;

/**
 * Sorts by package name only.
 */
public final class PackageNameComparator implements Comparator {
    public static final PackageNameComparator INSTANCE = new PackageNameComparator();
    @Override
    public final int compare(Object first, Object second) {
        AppInfo app1 = (AppInfo)first;
        AppInfo app2 = (AppInfo)second;
        return app1.packageName.compareTo(app2.packageName);
    }
}
