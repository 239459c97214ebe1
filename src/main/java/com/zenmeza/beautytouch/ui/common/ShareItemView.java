/*
 * A tile that shows an icon and a title, both read from XML attributes of the ShareItemView
 * styleable. The shorter constructors pass defaults down to the three-argument form. That
 * constructor inflates the child layout, reads the attributes, applies a fixed padding and sets a
 * selectable background, and onMeasure forces the height to match the width.
 */
package com.zenmeza.beautytouch.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmeza.beautytouch.R;
import com.zenmeza.beautytouch.utils.UiUtilsKt;


public class ShareItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;

    public ShareItemView(Context context) {
        this(context, null);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout must be inflated into this view before the lookups, otherwise both
        // findViewById calls return null.
        inflate(context, R.layout.layout_share_item, this);
        this.iconView = findViewById(R.id.ivIcon);
        this.titleView = findViewById(R.id.tvTitle);

        // getDrawable(0) and getString(1) read by index into the styleable array, so they depend
        // on the order its attributes are declared in. A missing attribute yields null, which
        // leaves the icon empty and the title blank.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShareItemView, defStyleAttr, 0);
        Drawable icon = a.getDrawable(0);
        String title = a.getString(1);
        a.recycle();

        this.iconView.setImageDrawable(icon);
        this.titleView.setText(title);

        // The int cast truncates, so a conversion result of 27.5 becomes 27 pixels on each side.
        int padding = (int) UiUtilsKt.dpToPx(context, 10.0F);
        setPadding(padding, padding, padding, padding);

        setBackgroundResource(R.drawable.selectable_white);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height follows the width, so the item stays square.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // A width spec of 300 px gives a height spec of EXACTLY 300. An UNSPECIFIED width whose
        // size is 0 forces the height to 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }
}
