/*
 * Content provider that answers any query with a cursor holding the current user's token, ignoring
 * the URI and all query arguments; insert, update and delete change nothing.
 */
package com.zenmeza.framework

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.zenmeza.common.data.helper.UserHelperProvider

class AuthProvider : ContentProvider() {

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val user = UserHelperProvider.getCurrentUser()
        // No cursor is returned when there is no current user, when the user is anonymous, or when
        // the token is null.
        if (user == null || user.isAnonymous) {
            return null
        }
        user.token?.let {
            // The cursor has a single column named token and exactly one row.
            val cursor = MatrixCursor(arrayOf("token"))
            cursor.addRow(arrayOf(it))
            return cursor
        }
        return null
    }

    override fun onCreate(): Boolean = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = "text/plain"

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
