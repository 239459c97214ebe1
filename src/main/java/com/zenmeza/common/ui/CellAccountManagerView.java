/*
 * Compound row view that inflates layout_cell_num_manager into itself and binds one image and
 * three text views. It applies the image, texts and colours from XML attributes, and its setters
 * change them later.
 */
package com.zenmeza.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmeza.beautytouch.R;

public class CellAccountManagerView extends LinearLayout
{

    private ImageView cellImg;

    private TextView cellTitle;

    private TextView desc;

    private TextView contentText;

    public CellAccountManagerView(Context paramContext)
    {
        this(paramContext, null);
    }

    public CellAccountManagerView(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }

    public CellAccountManagerView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        // The layout has to be inflated into this view first, so that bindViews and then the
        // attribute values have children to act on.
        inflate(paramContext, R.layout.layout_cell_num_manager, this);
        bindViews();
        // The getters' indices are positions in the CellAccountManagerView styleable: 0 content
        // text, 1 content colour, 2 description text, 3 description colour, 4 image resource, 5
        // title text, 6 title colour.
        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.CellAccountManagerView, paramInt, 0);
        // When an attribute is absent, the content and description colours fall back to color_99,
        // the title colour to color_33 and the image to drawable_d8.
        int getContentTextColor = localTypedArray.getColor(1, ContextCompat.getColor(paramContext, R.color.color_99));
        String str1 = localTypedArray.getString(5);
        int getContentText = localTypedArray.getResourceId(4, R.drawable.drawable_d8);
        String str2 = localTypedArray.getString(2);
        int i = localTypedArray.getColor(3, ContextCompat.getColor(paramContext, R.color.color_99));
        String str3 = localTypedArray.getString(0);
        // The local named desc holds the title colour, and getContentText above holds the image
        // resource id.
        int desc = localTypedArray.getColor(6, ContextCompat.getColor(paramContext, R.color.color_33));
        this.cellImg.setImageResource(getContentText);
        this.cellTitle.setText(str1);
        this.cellTitle.setTextColor(desc);
        this.desc.setText(str2);
        this.desc.setTextColor(i);
        this.contentText.setText(str3);
        this.contentText.setTextColor(getContentTextColor);
    }

    public void setCellImg(int paramInt)
    {
        this.cellImg.setImageResource(paramInt);
    }

    public void setCellTitle(String paramString)
    {
        this.cellTitle.setText(paramString);
    }

    /**
     * The int overloads take string resource ids, which TextView.setText(int) resolves.
     */
    public void setCellTitle(int paramInt)
    {
        this.cellTitle.setText(paramInt);
    }

    public void setDesc(String paramString)
    {
        this.desc.setText(paramString);
    }

    public void setDesc(int paramInt)
    {
        this.desc.setText(paramInt);
    }

    public void setContentText(CharSequence paramCharSequence)
    {
        this.contentText.setText(paramCharSequence);
    }

    public void setContentText(int paramInt)
    {
        this.contentText.setText(paramInt);
    }

    public void setContentTextColor(int paramInt)
    {
        this.contentText.setTextColor(paramInt);
    }

    /**
     * Each field takes the child with the matching id from the inflated layout.
     */
    private void bindViews()
    {
        this.cellImg = (ImageView)findViewById(R.id.ivCellImg);
        this.cellTitle = (TextView)findViewById(R.id.tvCellTitle);
        this.desc = (TextView)findViewById(R.id.tvCellDesc);
        this.contentText = (TextView)findViewById(R.id.tvCellContent);
    }
}
