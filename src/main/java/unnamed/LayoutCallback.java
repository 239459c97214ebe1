package unnamed;

import android.widget.FrameLayout;

public interface LayoutCallback {
    /**
     * The host app shows the image at url inside container.
     */
    void load(FrameLayout container, String url);
}
