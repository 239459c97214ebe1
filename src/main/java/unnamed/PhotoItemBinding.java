/*
 * Drives the visibility of one image-grid cell's overlay views from three inputs: whether the cell
 * is selected, whether to show the start marker, and its ImageItem. Each setter stores its value,
 * ORs in a dirty bit (0x1 selected, 0x2 showStart, 0x4 item, while invalidateAll uses 0x8 for all)
 * and calls executeBindings at once. That method takes and clears the bits under the lock, then
 * touches only the views whose inputs changed, so setting one input leaves the other views as they
 * were.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.zenmeza.beautytouch.R;
import com.zenmeza.beautytouch.ui.widget.StartImageView;
import com.zenmeza.beautytouch.widget.SquareRelativeLayout;
import com.zenmeza.framework.utils.ViewUtils;

/**
 * Binding of imageselector_item_image over plain views: the setters update the views at once.
 */
public class PhotoItemBinding {
    public static PhotoItemBinding bind(View root) {
        return new PhotoItemBinding(root);
    }

    public final ImageView imageView;
    private ImageItem item;
    private boolean isSelected;
    private long dirtyFlags = -1;
    public final ImageView selectionIcon;
    public final ImageView starBadge;
    public final StartImageView startImage;
    private final SquareRelativeLayout rootLayout;
    private boolean showStart;

    /**
     * The root view must be a SquareRelativeLayout or the cast throws; the closing invalidateAll
     * applies the initial false/null state to every view.
     */
    public PhotoItemBinding(View root) {
        this.starBadge = root.findViewById(R.id.starBadge);
        this.rootLayout = (SquareRelativeLayout) root;
        this.imageView = root.findViewById(R.id.imageView);
        this.startImage = root.findViewById(R.id.photo_image);
        this.selectionIcon = root.findViewById(R.id.selectionIcon);
        invalidateAll();
    }

    public SquareRelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * 0x8 overlaps each of the masks 0x9, 0xa and 0xc, so all three groups of views are
     * recomputed.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x8;
        }
        executeBindings();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
        synchronized (this) {
            this.dirtyFlags |= 0x1;
        }
        executeBindings();
    }

    public void setShowStart(boolean showStart) {
        this.showStart = showStart;
        synchronized (this) {
            this.dirtyFlags |= 0x2;
        }
        executeBindings();
    }

    public void setItem(ImageItem item) {
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 0x4;
        }
        executeBindings();
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean isSelected = this.isSelected;
        boolean showStart = this.showStart;
        int itemImageViewTagCompatSWITCHInvisibleGONE = 0;
        int selectionIcon = 0;
        boolean itemIsGif = false;
        int starBadge = 0;
        ImageItem item = this.item;

        // Mask 0x9 means selected changed or a full refresh; isSelected true gives 0
        // (View.VISIBLE) for the selectionIcon view, false gives 8 (View.GONE).
        if ((dirtyFlags & 0x9) != 0) {


            if ((dirtyFlags & 0x9) != 0) {
                if (isSelected) {
                    dirtyFlags |= 0x200;
                } else {
                    dirtyFlags |= 0x100;
                }
            }


            itemImageViewTagCompatSWITCHInvisibleGONE = (isSelected) ? 0 : 8;
        }
        // showStart drives imageView's visibility, not the selectionIcon view's, despite the
        // local's name: true shows it and false hides it.
        if ((dirtyFlags & 0xa) != 0) {
            if ((dirtyFlags & 0xa) != 0) {
                if (showStart) {
                    dirtyFlags |= 0x80;
                } else {
                    dirtyFlags |= 0x40;
                }
            }


            selectionIcon = (showStart) ? 0 : 8;
        }
        // A null item counts as not a GIF, so starBadge ends up hidden (8); a GIF item shows it
        // (0).
        if ((dirtyFlags & 0xc) != 0) {


            if (item != null) {
                // read item.isGif
                itemIsGif = item.isGif();
            }
            if ((dirtyFlags & 0xc) != 0) {
                if (itemIsGif) {
                    dirtyFlags |= 0x20;
                } else {
                    dirtyFlags |= 0x10;
                }
            }


            starBadge = (itemIsGif) ? 0 : 8;
        }
        if ((dirtyFlags & 0xc) != 0) {

            this.starBadge.setVisibility(starBadge);
        }
        if ((dirtyFlags & 0xa) != 0) {

            this.imageView.setVisibility(selectionIcon);
        }
        // Besides showing or hiding selectionIcon, the selected state is passed to
        // ViewUtils.setSelected for imageView.
        if ((dirtyFlags & 0x9) != 0) {

            ViewUtils.setSelected(this.imageView, isSelected);
            this.selectionIcon.setVisibility(itemImageViewTagCompatSWITCHInvisibleGONE);
        }
    }
}
