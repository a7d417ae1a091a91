package app.rallania.applist;

import android.content.pm.ApplicationInfo;

import java.io.File;

import org.json.JSONObject;

/**
 * One installed package as read from a JSON record; a missing key leaves that field at "", 0 or
 * false.
 */
public class AppInfo {

    public String packageName,appName,label,versionName,apkPath,mainActivity="";

    public long apkSize,firstInstallTime,lastUpdateTime;

    public File apkFile;

    public int flags,minSdkVersion,targetSdkVersion;

    public boolean hasIcon,enabled,system;

    public AppInfo(JSONObject d){

        packageName=d.optString("package");
        apkPath=d.optString("apkPath");
        apkSize=d.optLong("apkSize");
        label=d.optString("label");
        hasIcon=d.optBoolean("hasIcon");
        flags=d.optInt("flags");
        enabled=d.optBoolean("enabled");
        versionName=d.optString("versionName");
        // The version code and permission keys are read, but their results are not kept.
        d.optInt("versionCode");
        minSdkVersion=d.optInt("minSdkVersion");
        targetSdkVersion=d.optInt("targetSdkVersion");
        firstInstallTime=d.optLong("firstInstallTime");
        lastUpdateTime=d.optLong("lastUpdateTime");
        mainActivity=d.optString("mainActivity");
        d.optString("permission");

        // Derived from flags, so a record without "flags" always counts as non-system.
        system=(flags&ApplicationInfo.FLAG_SYSTEM)!=0;

    }

    public AppInfo(){}
}
