/*
 * Reads the device's Settings.Secure android_id value; getDeviceUniqueId returns exactly that
 * string and consults no other identifier.
 */
package com.zenmeza.framework.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdHelper {
   public static String getAndroidId(Context context) {
      return Settings.Secure.getString(context.getContentResolver(), "android_id");
   }

   public static String getDeviceUniqueId(Context context) {
      return getAndroidId(context);
   }
}
