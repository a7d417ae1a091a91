/*
 * Loads the picker's list of user apps and then shows it. run() does its package loading and
 * sorting first, and touches views only inside the task posted with runOnUiThread. Packages whose
 * flags lack FLAG_SYSTEM are appended to the activity's shared packages list. The list is sorted
 * by display label before the posted task attaches the adapter, so the adapter first sees it
 * already ordered.
 */
package rallania.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.lannezo.rallania.AppPickerActivity;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AppListLoader implements Runnable {
  public final AppPickerActivity activity;

  @Override
  public void run() {
    // 后台加载
    List<PackageInfo> allPackages = activity.getPackageManager().getInstalledPackages(0);
    for (PackageInfo packageInfo : allPackages) {
      // 过滤出用户安装的应用
      if (!((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
          && !((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1)) {
        activity.packages.add(packageInfo);
      }
    }
    // A Chinese-locale Collator compares labels by that locale's collation rules rather than by
    // raw char codes.
    Collator collator = Collator.getInstance(Locale.CHINA);
    // 排序
    Collections.sort(activity.packages, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        PackageInfo packageInfo1 = (PackageInfo) o1;
        PackageInfo packageInfo2 = (PackageInfo) o2;
        // Each comparison loads both labels from the package manager and builds fresh collation
        // keys from them.
        String packageLabel1 = packageInfo1.applicationInfo.loadLabel(activity.getPackageManager()).toString();
        String packageLabel2 = packageInfo2.applicationInfo.loadLabel(activity.getPackageManager()).toString();
        CollationKey collationKey1 = collator.getCollationKey(packageLabel1);
        CollationKey collationKey2 = collator.getCollationKey(packageLabel2);
        // Comparing the two CollationKeys gives the same order as collator.compare on the two
        // label strings.
        return collationKey1.compareTo(collationKey2);
      }
    });
    // 前台加载
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Hiding the bar, attaching the adapter and notifying it all happen here because views may
        // only change on the UI thread.
        activity.progressBar.setVisibility(View.GONE);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
      }
    });
  }

  public AppListLoader(final AppPickerActivity activity) {
    this.activity = activity;
  }
}
