/*
 * Stand-in for the CMS ad library's checks (the library is served by no registry).
 */
package com.kovacnicaCmsLibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class CmsChecks {
    // A release build is one that is not debuggable.
    public static boolean isReleaseBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
