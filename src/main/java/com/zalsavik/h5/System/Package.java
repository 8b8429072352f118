/*
 * Lists the package names of installed applications through the PackageManager of the AppActivity
 * context, either as a Gson JSON array or as a membership test for one name. Both public methods
 * refresh the static packageManager first. It stays cached from an earlier call if the context is
 * later null, so they return "" or false only when none was ever obtained.
 */
package com.zalsavik.h5.System;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class Package {

    private static PackageManager packageManager;
    private static String TAG = Package.class.getSimpleName();

    public static String getInstalledApplication() {

        getContextAndPackageManager();
        if (packageManager == null)
            return "";

        // Flags 0 requests no extra metadata; on newer Android versions the list holds only
        // packages visible to this app.
        final List<ApplicationInfo> allTargetApplications = packageManager.getInstalledApplications(0);
        ArrayList<String> packageNameList = getPackageName(allTargetApplications);
        // For two apps the result looks like ["a.b","c.d"].
        return new Gson().toJson(packageNameList);
    }

    public static boolean getInstallerPackageName(String packagename) {
        boolean value = false;
        getContextAndPackageManager();
        if (packageManager == null)
            return false;
        final List<ApplicationInfo> allTargetApplications = packageManager.getInstalledApplications(0);
        ArrayList<String> packageNameList = getPackageName(allTargetApplications);
        for (String temp : packageNameList) {
            // Exact, case-sensitive match; the loop stops at the first hit.
            if (temp.equals(packagename)) {
                value = true;
                break;
            }
        }
        return value;
    }

    private static void getContextAndPackageManager() {
        final Context context = AppActivity.getContext();
        if (context != null) {
                packageManager = context.getPackageManager();
        }
    }

    private static ArrayList<String> getPackageName(List<ApplicationInfo> packageInfoList) {
        ArrayList<String> packageNameList = new ArrayList<>();
        for (ApplicationInfo packageInfo : packageInfoList) {
            packageNameList.add(packageInfo.packageName);
        }
        return packageNameList;
    }
}
