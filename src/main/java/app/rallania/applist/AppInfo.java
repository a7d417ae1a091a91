/*
 * Holds one app entry read from a JSON object. The optString, optLong, optInt and optBoolean calls
 * give "", 0 or false when a key is missing. versionCode and permission are read but not stored.
 * system is derived from the flags bits.
 */
package app.rallania.applist;

import android.content.pm.ApplicationInfo;

import java.io.File;

import org.json.JSONObject;

public class AppInfo {

    public String packageName,iconPath,label,versionName,apkPath,mainActivity="";

    public long apkSize,firstInstallTime,lastUpdateTime;

    public File iconFile;

    public int flags,minSdkVersion,targetSdkVersion;

    public boolean hasIcon,enabled,system;

    public AppInfo(JSONObject json){

        packageName=json.optString("package");
        apkPath=json.optString("apkPath");
        apkSize=json.optLong("apkSize");
        label=json.optString("label");
        hasIcon=json.optBoolean("hasIcon");
        flags=json.optInt("flags");
        enabled=json.optBoolean("enabled");
        versionName=json.optString("versionName");
        json.optInt("versionCode");
        minSdkVersion=json.optInt("minSdkVersion");
        targetSdkVersion=json.optInt("targetSdkVersion");
        firstInstallTime=json.optLong("firstInstallTime");
        lastUpdateTime=json.optLong("lastUpdateTime");
        mainActivity=json.optString("mainActivity");
        json.optString("permission");

        // For example, flags 129 (FLAG_SYSTEM 1 plus FLAG_UPDATED_SYSTEM_APP 128) makes system
        // true, and flags 0 makes it false.
        system=(flags&ApplicationInfo.FLAG_SYSTEM)!=0;

    }

    public AppInfo(){}
}
