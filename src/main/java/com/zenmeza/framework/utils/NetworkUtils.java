/*
 * Checks connectivity through the system ConnectivityManager: isNetworkAvailable is true only when
 * an active network exists and reports itself connected.
 */
package com.zenmeza.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
   public static NetworkInfo getNetworkInfo(Context context) {
      return ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
   }

   public static boolean isNetworkAvailable(Context context) {
      NetworkInfo info = getNetworkInfo(context);
      boolean available;
      // getActiveNetworkInfo yields null when there is no active network, which counts as
      // unavailable.
      if(info != null && info.isConnected()) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }
}
