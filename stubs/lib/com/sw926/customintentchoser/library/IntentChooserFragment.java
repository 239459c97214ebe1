// Stand-in for sw926's CustomIntentChooser (not served): a small dialog listing the apps that can
// handle the intent, less the excluded ones; picking one starts the intent in that app and tells
// the callback.
package com.sw926.customintentchoser.library;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntentChooserFragment extends DialogFragment {

    public enum ExcludeApp {
        Facebook("com.facebook.katana"),
        Messenger("com.facebook.orca"),
        Twitter("com.twitter.android"),
        Bluetooth("com.android.bluetooth", "com.mediatek.bluetooth"),
        Sms("com.android.mms", "com.google.android.apps.messaging");

        final List<String> packages;

        ExcludeApp(String... packages) {
            this.packages = Arrays.asList(packages);
        }
    }

    public interface ShareCallback {
        void onAppSelected(ResolveInfo resolveInfo);
    }

    private Intent intent;
    private ShareCallback callback;
    private final List<ExcludeApp> excludedApps = new ArrayList<>();

    public static IntentChooserFragment newInstance(Intent intent, ShareCallback callback) {
        IntentChooserFragment fragment = new IntentChooserFragment();
        fragment.intent = intent;
        fragment.callback = callback;
        return fragment;
    }

    public List<ExcludeApp> getExcludedApps() {
        return excludedApps;
    }

    /** The apps offered: every activity that handles the intent, less the excluded packages. */
    public List<ResolveInfo> getTargets(Context context) {
        List<String> excluded = new ArrayList<>();
        for (ExcludeApp app : excludedApps) {
            excluded.addAll(app.packages);
            if (app == ExcludeApp.Sms && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String sms = Telephony.Sms.getDefaultSmsPackage(context);
                if (sms != null) excluded.add(sms);
            }
        }
        List<ResolveInfo> targets = new ArrayList<>();
        if (intent == null) return targets;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (!excluded.contains(info.activityInfo.packageName)) targets.add(info);
        }
        return targets;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        final List<ResolveInfo> targets = getTargets(context);
        PackageManager pm = context.getPackageManager();
        CharSequence[] labels = new CharSequence[targets.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = targets.get(i).loadLabel(pm);
        return new AlertDialog.Builder(context)
                .setItems(labels, (dialog, which) -> {
                    ResolveInfo info = targets.get(which);
                    Intent target = new Intent(intent)
                            .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    startActivity(target);
                    if (callback != null) callback.onAppSelected(info);
                })
                .create();
    }
}
