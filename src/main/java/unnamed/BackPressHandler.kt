package unnamed

import android.widget.Toast
import com.zenmeza.beautytouch.R
import com.zenmeza.framework.AppContext

/**
 * "Press back again to exit": the first back press at the root is held and a hint shown; a second
 * one within two seconds is let through.
 */
object BackPressHandler {
    private const val EXIT_INTERVAL = 2000L
    private var lastPressTime = 0L

    /** True when this back press was consumed by the hint. */
    fun isHandled(): Boolean {
        val now = System.currentTimeMillis()
        // A press within 2000 ms passes through and clears the time, so the press after that shows
        // the hint again.
        if (now - lastPressTime <= EXIT_INTERVAL) {
            lastPressTime = 0L
            return false
        }
        lastPressTime = now
        Toast.makeText(AppContext.getApplication(), R.string.press_again_to_exit, Toast.LENGTH_SHORT).show()
        return true
    }

    fun reset() {
        lastPressTime = 0L
    }
}
