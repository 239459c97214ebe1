/*
 * Keeps a button's progress text and a frame's visibility in step with a position and a count.
 * Each setter stores its value, sets a dirty bit (0x1 position, 0x2 count, 0x4 for everything),
 * then runs executeBindings at once. That method takes and clears the bits under the lock and
 * updates only the views that depend on them.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenmeza.beautytouch.R;

/**
 * Binding of fragment_image_selection over plain views: the setters update the views at once.
 */
public class ImageSelectionBinding {
    public static ImageSelectionBinding bind(View root) {
        return new ImageSelectionBinding(root);
    }

    public final Button button;
    public final FrameLayout frameLayout;
    private final LinearLayout linearLayout;
    private int count;
    private long dirtyFlags = -1;
    private int position;
    public final RecyclerView recyclerView;

    /**
     * The root must itself be the LinearLayout, or the cast throws; invalidateAll then fills both
     * views and leaves the flags at zero.
     */
    public ImageSelectionBinding(View root) {
        this.button = root.findViewById(R.id.categoryText);
        this.frameLayout = root.findViewById(R.id.frameLayout);
        this.linearLayout = (LinearLayout) root;
        this.recyclerView = root.findViewById(R.id.rvImageSelection);
        invalidateAll();
    }

    public LinearLayout getRoot() {
        return linearLayout;
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x4;
        }
        executeBindings();
    }

    /**
     * Every setter and invalidateAll run executeBindings, which zeroes the flags, so this reports
     * false once such a call on this thread returns.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void setPosition(int position) {
        this.position = position;
        synchronized (this) {
            this.dirtyFlags |= 0x1;
        }
        executeBindings();
    }

    public void setCount(int count) {
        this.count = count;
        synchronized (this) {
            this.dirtyFlags |= 0x2;
        }
        executeBindings();
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int isFirstPic = 0;
        String buttonFinishPicJavaLangObjectJavaLangObject = null;
        int frameLayoutVisibility = 0;
        int position = this.position;
        int count = this.count;

        if ((dirtyFlags & 0x7) != 0) {


            // Visibility depends only on position, through bit 0x1 or the full refresh 0x4;
            // setCount alone (0x2) rewrites just the text.
            if ((dirtyFlags & 0x5) != 0) {

                isFirstPic = (position == 1) ? 1 : 0;

                if ((dirtyFlags & 0x5) != 0) {
                    if (isFirstPic != 0) {
                        dirtyFlags |= 0x10;
                    } else {
                        dirtyFlags |= 0x8;
                    }
                }


                // Position 1 gives 8 (View.GONE) and hides the frame; position 2 gives 0
                // (View.VISIBLE).
                frameLayoutVisibility = (isFirstPic != 0) ? 8 : 0;
            }


            // Formats with count first and then position, so count 5 and position 2 pass the
            // arguments 5 and 2 in that order.
            buttonFinishPicJavaLangObjectJavaLangObject = button.getResources().getString(R.string.finish_pic_num, count, position);
        }

        if ((dirtyFlags & 0x7) != 0) {

            this.button.setText(buttonFinishPicJavaLangObjectJavaLangObject);
        }
        if ((dirtyFlags & 0x5) != 0) {

            this.frameLayout.setVisibility(frameLayoutVisibility);
        }
    }
}
