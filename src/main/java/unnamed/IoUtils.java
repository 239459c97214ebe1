package unnamed;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    public static void closeQuietly(Cursor cursor) {
        // Skips cursors that are already closed, so calling this twice is harmless.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Closes {@code closeable}, ignoring any checked exceptions. Does nothing
     * if {@code closeable} is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
