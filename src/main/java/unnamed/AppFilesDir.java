package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Provides a File to the app's files directory.
 */
public class AppFilesDir {
    private final Context context;

    public AppFilesDir(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.context = context;
    }

    /**
     * Gets the application files directory. The directory will be created if it
     * can be.
     *
     * @return File for app files dir.
     */
    public File getFilesDirectory() {
        final File filesDir = context.getFilesDir();
        return ensureDirectory(filesDir);
    }

    /**
     * Returns the directory if it exists or could be created. A null input or a failed mkdirs is
     * logged and gives null, so callers must check.
     */
    File ensureDirectory(File filesDir) {
        if (filesDir != null) {
            if (filesDir.exists() || filesDir.mkdirs()) {
                return filesDir;
            } else {
                com.twitter.sdk.android.core.Twitter.getLogger().w("Twitter", "Couldn't create file");
            }
        } else {
            com.twitter.sdk.android.core.Twitter.getLogger().d("Twitter", "Null File");
        }
        return null;
    }
}
