package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.zenmeza.beautytouch.utils.UiUtilsKt;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image and saves it to the gallery. Both calls block, so callers run them on a
 * worker thread.
 */
public class ImageSaver {

    /**
     * Returns null when the download or the decoding fails.
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s each for connecting and for reading. A timeout falls into the catch and
            // returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream gives null for bytes it cannot decode, so null also covers an
                // unreadable image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            UiUtilsKt.logError(e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including a failed or undecodable download.
                connection.disconnect();
            }
        }
    }

    /**
     * Inserts the bitmap into the device's image store. A null bitmap saves nothing. Returns the
     * uri of the saved image, or null.
     */
    public static String save(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            AppLogger.error("no image to save");
            return null;
        }
        try {
            // The title is "answer_" plus the milliseconds, so two saves in the same millisecond
            // share a title.
            String title = "answer_" + System.currentTimeMillis();
            return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title);
        } catch (Exception e) {
            UiUtilsKt.logError(e);
            return null;
        }
    }
}
