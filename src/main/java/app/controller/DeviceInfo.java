/*
 * Reports the device from the platform Build fields: summary joins device, OS release, model and
 * brand with commas, and toString returns that same text.
 */
package app.controller;

import android.os.Build;

public class DeviceInfo {
    public static String device;

    public DeviceInfo() {
        String board = Build.BOARD;
        String brand = Build.BRAND;
        // Constructing any instance sets the static device field, which is shared by every
        // instance.
        device = Build.DEVICE;
        String display = Build.DISPLAY;
        String fingerprint = Build.FINGERPRINT;
        String host = Build.HOST;
        String id = Build.ID;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String tags = Build.TAGS;
        String type = Build.TYPE;
        String user = Build.USER;
        String release = Build.VERSION.RELEASE;
    }

    public static String summary() {
        // Reads Build directly, so it works before any DeviceInfo has been constructed.
        return Build.DEVICE + "," + Build.VERSION.RELEASE + "," + Build.MODEL + "," + Build.BRAND;
    }

    @Override
    public String toString() {
        return summary();
    }
}
