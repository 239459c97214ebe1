/*
 * Reports whether any broadcast receiver resolves for an intent, by asking the package manager
 * with no query flags.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ReceiverUtils {
    /**
     * 判断是否有Receiver坚挺Action
     * @param context Context对象
     * @param intent 广播
     * @return 是否有Receiver处理广播
     */
    public static boolean hasReceiver(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);

        // A null list and an empty list both mean no receiver, so both return false.
        return receivers != null && receivers.size() > 0;
    }
}
