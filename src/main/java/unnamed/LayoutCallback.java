package unnamed;

import android.widget.FrameLayout;

public interface LayoutCallback {
    /**
     * The host app fills bannerLayout for the given unitId.
     */
    void showBanner(FrameLayout bannerLayout, String unitId);
}
