/*
 * Static helpers over PackageManager and Settings.System: the app's own version code and name, and
 * reading or changing the screen brightness. Every lookup that can fail prints the stack trace and
 * falls back to a neutral value (0, an empty string or false). setBrightness changes only the
 * given activity's window, while stopAutoBrightness writes the brightness mode for the whole
 * system.
 */
package com.up72.startv.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Version of the installed app, and the screen brightness (system setting and this window).
 * Brightness values are 0..255 as in Settings.System.SCREEN_BRIGHTNESS.
 */
public class DevicePropertyUtil {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers cannot tell this 0 from a real code; it only marks a failed lookup.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The system brightness, 0..255.
     */
    public static int getScreenBrightness(Activity activity) {
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // 0 here looks the same as a real minimum brightness, so callers cannot tell a missing
            // setting apart.
            return 0;
        }
    }

    public static boolean isAutoBrightness(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        try {
            return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void stopAutoBrightness(Activity activity) {
        // Writing a system setting needs the WRITE_SETTINGS permission. Without it, putInt throws
        // a SecurityException, which this method does not catch.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Sets this window's brightness, 0..255.
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness is a float from 0 to 1, so the 0..255 value is scaled: 128 becomes
        // about 0.50 and 255 becomes 1.0. The float division keeps the fraction that integer
        // division would drop.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
