package com.selmemex.ats

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Started by Android with the app, before Application.onCreate: hands the application context to
 * the SDK, as library initializers do. It serves no data.
 */
class LRAtsInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // The application context is kept, not the provider's. It is null if the provider has no
        // context.
        LRAtsManagerHelper.context = context?.applicationContext
        // true reports that the provider loaded.
        return true
    }

    /**
     * Every data call returns null or 0: the provider has nothing to read or write.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
}
