/*
 * A bare View subclass carrying package-private text, icon and count fields, with one Context
 * constructor.
 */
package com.zenmeza.beautytouch.ui.article;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class ArticleItemView extends View {

    CharSequence text;

    Drawable icon;

    int count;

    public ArticleItemView(Context context) {
        super(context);
    }
}
