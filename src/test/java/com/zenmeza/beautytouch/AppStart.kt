package com.zenmeza.beautytouch

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import standin.ApiServer
import standin.QuizServer

/**
 * The start command: runs the app as Android would, under Robolectric (the manifest's Application,
 * then its launcher activity from the launcher intent), against the stand-in servers on 127.0.0.1;
 * prints the texts on screen and saves target/screenshots/app_start.png. Its name keeps it out of
 * the default test run:
 * `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        // Both servers start before the app and are stopped in the finally block, even when
        // launching or waiting fails.
        val api = ApiServer().start()
        val quiz = QuizServer().start()
        try {
            pointAt(api)
            // The token provider is registered before launch so that it already answers when the
            // app starts.
            siblingAppSignedIn(api.userToken("Salma"))
            val activity = launch()
            settle(4000)
            println("Texts on screen:\n" + texts(activity).joinToString("\n") { "  $it" })
            val png = screenshot(activity, File("target/screenshots/app_start.png"))
            println("Screenshot: ${png.absolutePath}")
        } finally {
            quiz.stop()
            api.shutdown()
        }
    }

    companion object {
        /**
         * The host's part: a device id, as a device has one, the network permission, which Android
         * grants at install, and the servers, which the app reads from these preferences in a
         * development build.
         */
        fun pointAt(api: ApiServer) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET)
            Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
            // commit writes synchronously, so the server URLs are stored before the Application
            // reads them at launch.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("test_server_url", api.baseUrl)
                    .putString("test_rec_server_url", api.recBaseUrl)
                    .commit()
        }

        /** The sibling app is installed and signed in: it hands its token to this app, as on a device. */
        fun siblingAppSignedIn(token: String) {
            // Any query on this authority answers with a single row holding the token in a "token"
            // column.
            ShadowContentResolver.registerProviderInternal("com.zenmeza.period.share", object : ContentProvider() {
                override fun onCreate() = true
                override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
                    MatrixCursor(arrayOf("token")).apply { addRow(arrayOf(token)) }
                override fun getType(uri: Uri): String? = null
                override fun insert(uri: Uri, values: ContentValues?): Uri? = null
                override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
                override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
            })
        }

        /** Starts the activity that the launcher intent of the package resolves to. */
        @Suppress("UNCHECKED_CAST")
        fun launch(): Activity {
            val app = RuntimeEnvironment.getApplication()
            // getLaunchIntentForPackage returns null when the manifest has no launcher activity,
            // and !! then fails the run.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(cls, intent).setup().get()
        }

        /**
         * Runs the main looper until [cond] holds, while the servers answer on their threads. With
         * [clock] false the looper's clock stands still, so the app's timers don't run.
         */
        fun <T> waitFor(what: String, clock: Boolean = false, millis: Long = 15000, cond: () -> T?): T {
            val end = System.currentTimeMillis() + millis
            while (true) {
                val looper = shadowOf(Looper.getMainLooper())
                // idle runs only the tasks already due, while idleFor also moves the looper's
                // clock forward by 50 ms.
                if (clock) looper.idleFor(Duration.ofMillis(50)) else looper.idle()
                // Returns on the first non-null result other than false, so a Boolean condition
                // returns only once it is true.
                cond()?.takeIf { it != false }?.let { return it }
                if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
                // Gives the server threads time to answer between the looper turns.
                Thread.sleep(20)
            }
        }

        /** Runs the main looper while the requests of the start come back on their threads. */
        fun settle(millis: Long) {
            val end = System.currentTimeMillis() + millis
            // Always runs for the full time given, even if the app is already idle.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(20)
            }
        }

        fun texts(activity: Activity): List<String> {
            val out = mutableListOf<String>()
            fun walk(v: View) {
                // Hidden views and their whole subtrees are skipped.
                if (!v.isShown) return
                if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
                if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
            }
            walk(activity.window.decorView)
            return out
        }

        fun screenshot(activity: Activity, file: File): File {
            val root = activity.window.decorView.rootView
            // Needs the root to be laid out, because createBitmap throws on a zero width or
            // height.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}
