/*
 * Static Android helpers for the application context, the notification permission, hiding the soft
 * keyboard, reading asset text and network state. The network check takes no context argument; it
 * reaches the system service through getContext, which delegates to the AppContext singleton.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenmeza.beautytouch.utils.UiUtilsKt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AppUtils {
    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void hideKeyboard(final Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        View view = activity.getCurrentFocus();
        // With no focused view, a fresh View is created only to supply a window token, so
        // getWindowToken is never called on null.
        if (view == null) {
            view = new View(activity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String readAssetFile(String assetName, Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    manager.open(assetName)));
            String line;

            // readLine strips line terminators and nothing is added back, so lines are joined with
            // no separator: an asset holding "a\nb" comes back as "ab".
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException ex) {
            // On failure the error is logged and whatever was read before it is returned, which
            // may be an empty string.
            UiUtilsKt.logError(ex);
        }

        return builder.toString();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // False when the connectivity service is missing, when no network is active, or when the
        // active one is not connected.
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        Context context = getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
}
