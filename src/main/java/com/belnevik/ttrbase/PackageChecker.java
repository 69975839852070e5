/*
 * Reports whether a package with exactly the given name is installed, by scanning the
 * installed-package list from the package manager.
 */
package com.belnevik.ttrbase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.ListIterator;

public class PackageChecker {

    static boolean isPackageInstalled(final Context context, final String packageName) {

        boolean found = false;
        
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        ListIterator<PackageInfo> it = packageInfoList.listIterator();
        
        // The loop ends at the first name match, so found is still true when it is returned; an
        // empty list returns false.
        while (it.hasNext() && !found) {
        	final PackageInfo pinfo = it.next();
        	found = packageName.contentEquals(pinfo.packageName);
	    }
	    
        return found;
    }
}
