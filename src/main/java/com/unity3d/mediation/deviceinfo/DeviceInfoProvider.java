/*
 * Supplies a fixed SDK version string and the host app's version name, read from the package
 * manager.
 */
package com.unity3d.mediation.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfoProvider implements DeviceInfo {

    public static final String SDK_VERSION = "0.1.0";

    public final Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Returns null when the package lookup fails; versionName itself may also be null.
     */
    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
