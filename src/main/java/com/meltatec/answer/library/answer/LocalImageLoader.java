/*
 * Banner image loader that treats each path as a drawable resource id and sets it on the view
 * directly.
 */
package com.meltatec.answer.library.answer;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class LocalImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A path that is not an Integer makes this cast throw.
        imageView.setImageResource((Integer) path);
    }
}
