/*
 * Stand-in for youth banner's ImageLoader (com.youth.banner:banner 1.4.x is not served): only
 * what the app calls. The banner asks it for one view per page and to show an item in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
