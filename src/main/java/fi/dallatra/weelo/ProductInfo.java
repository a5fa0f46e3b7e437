/*
 * Reads device and package facts from the platform for the rest of the app.
 */
package fi.dallatra.weelo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class ProductInfo {

    /**
     * The device's id; the IMEI itself is not readable by apps, so the Android id stands for it.
     */
    public static String getDeviceIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id becomes an empty string, so callers never get null.
        return id != null ? id : "";
    }

    public static int getApeVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static boolean isFirstInstall(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal times mean the package hasn't been updated since install; an update moves
            // lastUpdateTime forward and yields false.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as a first install.
            return true;
        }
    }
}
