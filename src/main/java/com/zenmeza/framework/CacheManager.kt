/*
 * Persists string values on disk in a DiskLruCache under the app cache directory, keyed by an MD5
 * hex digest of the caller's key. Every operation goes through openCache, which lazily opens or
 * reopens the shared cache instance; putString closes it after each write, so the next call
 * reopens it. Each entry holds one value, at index 0, written and read as text.
 */
package com.zenmeza.framework

import android.app.Application
import com.google.gson.Gson
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.beautytouch.utils.runSafelyForResult
import okio.Okio
import com.jakewharton.disklrucache.DiskLruCache
import java.io.BufferedWriter
import java.io.File
import java.io.OutputStreamWriter
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class CacheManager(private val application: Application, gson: Gson, private val dirName:String, private val appVersion:Int) : JsonCache(gson) {

    @Synchronized
    private fun openCache(): DiskLruCache? {
        // The directory is created if missing; the cache is reopened whenever it is null or was
        // closed by an earlier write or clear.
        val dir = File(application.cacheDir, dirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        if (cache == null || cache!!.isClosed) {
            cache = runSafelyForResult { DiskLruCache.open(dir, appVersion, 1, 10383360L) }
        }
        // If opening produced a closed instance, callers get null and skip their operation.
        return if (cache != null && cache!!.isClosed) {
            null
        } else cache
    }

    private var cache: DiskLruCache? = null

    fun clear() {
        openCache()?.delete()
    }

    fun remove(key: String) {
        openCache()?.remove(hashKey(key))
    }

    override fun putString(key: String, value: String) {
        openCache()?.apply {
            if (this.isClosed) {
                return
            }
            // The edit commits only after the value is flushed; any exception aborts it so no
            // partial entry is stored.
            val editor = this.edit(hashKey(key))
            runSafelyForResult { editor.newOutputStream(0) }?.apply {
                var writer:BufferedWriter? = null
                try {
                    writer = BufferedWriter(OutputStreamWriter(this))
                    writer.write(value)
                    writer.flush()
                    editor.commit()
                } catch (e:Exception) {
                    runSafely { editor.abort() }
                } finally {
                    runSafely { writer?.close() }
                }
            }
            close()
        }
    }

    override fun getString(key: String): String? {
        openCache()?.apply {
            if (this.isClosed) {
                return null
            }
            this.get(hashKey(key))?.apply {
                val streaming = this.getInputStream(0)
                val bufSource = Okio.buffer(Okio.source(streaming))
                val value = runSafelyForResult { bufSource.readUtf8() }
                runSafely {
                    streaming.close()
                    bufSource.close()
                }
                return value
            }
        }
        return null
    }

    /**
     * The MD5 digest becomes a 32-character lowercase hex key; if MD5 is unavailable the decimal
     * String hashCode is used instead.
     */
    private fun hashKey(key: String): String {
        return try {
            val mDigest = MessageDigest.getInstance("MD5")
            val keyBytes = key.toByteArray()
            mDigest.update(keyBytes)
            toHex(mDigest.digest())
        } catch (e: NoSuchAlgorithmException) {
            key.hashCode().toString()
        }
    }

    private fun toHex(bytes: ByteArray): String {
        val builder = StringBuilder()
        for (aByte in bytes) {
            // Masking keeps bytes positive and single digits get a leading zero, e.g. byte -1
            // gives ff and byte 10 gives 0a.
            val hexString = Integer.toHexString(0xFF and aByte.toInt())
            if (hexString.length == 1) {
                builder.append('0')
            }
            builder.append(hexString)
        }
        return builder.toString()
    }

}
