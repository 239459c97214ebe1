package com.zenmeza.beautytouch

import android.content.Context
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part: Robolectric's application has no native library folder, so SoLoader.init (which
 * Fresco.initialize calls) would fail on it; here it does nothing and Fresco's Java pipeline runs.
 */
@Implements(SoLoader::class)
class ShadowSoLoader {
    companion object {
        /**
         * Static, as Robolectric matches a shadow method to the static SoLoader.init by its
         * signature.
         */
        @JvmStatic
        @Implementation
        fun init(context: Context, flags: Int) {
        }
    }
}
