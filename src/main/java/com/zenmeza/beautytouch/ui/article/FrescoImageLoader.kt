/*
 * Banner image loader that creates Fresco SimpleDraweeView cells and fills them from string URLs
 * through loadImageByWidthRatio at ratio 0.8. Items that are not strings, or views of any other
 * type, are left unloaded.
 */
package com.zenmeza.beautytouch.ui.article

import android.content.Context
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.utils.loadImageByWidthRatio
import com.youth.banner.loader.ImageLoader

class FrescoImageLoader : ImageLoader() {
    override fun createImageView(context: Context): ImageView = SimpleDraweeView(context)

    override fun displayImage(context: Context, obj: Any?, imageView: ImageView) {
        if (obj is String && imageView is SimpleDraweeView){
            imageView.loadImageByWidthRatio(obj, 0.8f)
        }
    }
}
