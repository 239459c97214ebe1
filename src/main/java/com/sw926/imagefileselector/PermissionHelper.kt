/*
 * Asks Android for runtime permissions from an Activity or support Fragment and reports one yes/no
 * answer to a callback. Only permissions not yet granted are requested. If none remain, or the
 * device is below M, the callback gets true at once. Otherwise the callback and request code are
 * held until the host forwards its permission result to onRequestPermissionsResult with that same
 * code.
 */
package com.sw926.imagefileselector

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

class PermissionHelper {

    /**
     * Callback of the request still waiting for a system result; null after a request that
     * finished at once.
     */
    private var pendingCallback: ((Boolean) -> Unit)? = null
    private var pendingPermissions: Array<out String>? = null
    /**
     * Set to -1 when a request finishes at once, so only a code stored with a real system request
     * is matched later.
     */
    private var pendingRequestCode: Int = 0

    fun requestPermissions(activity: Activity, requestCode: Int,
                                    callback: (Boolean) -> Unit, vararg permissions: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the missing permissions go to the system dialog: asking for CAMERA and
            // RECORD_AUDIO with CAMERA already granted requests RECORD_AUDIO alone.
            val deniedPermissions = filterDeniedPermissions(activity, *permissions)
            if (deniedPermissions.isEmpty()) {
                callback.invoke(true)
                // Clears any earlier pending request so a late result carrying its code no longer
                // reaches the old callback.
                storeRequest(null, null, -1)
            } else {
                // Stored before the system call so that the result path can find the callback and
                // code.
                storeRequest(callback, deniedPermissions, requestCode)
                activity.requestPermissions(deniedPermissions, requestCode)
            }
        } else {
            callback.invoke(true)
            storeRequest(null, null, -1)
        }
    }

    fun requestPermissions(fragment: Fragment, requestCode: Int,
                                    callback: (Boolean) -> Unit, vararg permissions: String) {
        // A support Fragment returns a null context while it is not attached to a host.
        val applicationContext = fragment.context
        if (applicationContext == null) {
            pendingCallback?.invoke(false)
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val deniedPermissions = filterDeniedPermissions(applicationContext, *permissions)
            if (deniedPermissions.isEmpty()) {
                callback.invoke(true)
                storeRequest(null, null, -1)
            } else {
                storeRequest(callback, deniedPermissions, requestCode)
                fragment.requestPermissions(deniedPermissions, requestCode)
            }
        } else {
            callback.invoke(true)
            storeRequest(null, null, -1)
        }
    }

    /**
     * Keeps, in input order, the permissions whose check is not GRANTED. Below M it returns an
     * empty array, which the callers read as all granted.
     */
    private fun filterDeniedPermissions(
            context: Context, vararg permissions: String): Array<out String> {
        val list = arrayListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    list += permission
                }
            }
        }
        return list.toTypedArray()
    }

    // Reports a grant only when the result belongs to the pending request and every permission was granted
    fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        // A result whose code differs from the pending one is ignored, and an empty grant
        // array gives false.
        if (requestCode != pendingRequestCode) return
        // Results [GRANTED, DENIED] give false; [GRANTED, GRANTED] give true.
        pendingCallback?.invoke(grantResults.isNotEmpty() &&
                grantResults.all { value: Int -> value == PackageManager.PERMISSION_GRANTED })
    }

    private fun storeRequest(callback: ((Boolean) -> Unit)?,
                             permissions: Array<out String>?, requestCode: Int) {
        pendingCallback = callback
        pendingPermissions = permissions
        pendingRequestCode = requestCode
    }
}
