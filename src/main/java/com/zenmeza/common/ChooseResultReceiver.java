/*
 * Receives the result of a system share chooser and, on API level 22 (LOLLIPOP_MR1) and above,
 * logs the package name of the app the user picked.
 */
package com.zenmeza.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zenmeza.framework.utils.LogUtils;

public class ChooseResultReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    // Older releases do not supply EXTRA_CHOSEN_COMPONENT, so the receiver does nothing there.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
      LogUtils.log("ChooseResultReceiver", componentName.getPackageName());

      Bundle params = new Bundle();
      params.putString("channel", componentName.getPackageName());
    }
  }
}
