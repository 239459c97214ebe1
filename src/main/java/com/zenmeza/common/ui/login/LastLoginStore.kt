/*
 * Persists the last used AuthHelper.AuthType in private SharedPreferences under its apiName and
 * maps it back on read; mContext must be set before any access.
 */
package com.zenmeza.common.ui.login

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.zenmeza.framework.auth.AuthHelper

class LastLoginStore {

    lateinit var mContext: Application

    var lastLoginType: AuthHelper.AuthType?
        get() {
            val type = preferences.getString("type", null)
            return type?.let {
                // An apiName matching no AuthType constant yields null.
                AuthHelper.AuthType.values().find { authType -> authType.apiName == type }
            }
        }
        set(value) = preferences.edit().putString("type", value?.apiName).apply()

    private val preferences: SharedPreferences
        get() = mContext.getSharedPreferences("last_login_type", Context.MODE_PRIVATE)

}
