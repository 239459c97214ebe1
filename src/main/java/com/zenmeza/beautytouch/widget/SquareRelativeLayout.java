/*
 * Measures a RelativeLayout as a square. sizeMode, read from layout attributes, picks the side
 * from the offered width, the height, the larger or the smaller, and both axes are then passed to
 * RelativeLayout as that exact size.
 */
package com.zenmeza.beautytouch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenmeza.beautytouch.R;

/**
 * 基本包含2部分
 * 1. 自定义属性
 * 2. onMeasure 函数处理
 */
public class SquareRelativeLayout extends RelativeLayout {


  /**
   * RelativeLayout的sizeMode，默认为 smaller of both
   */
  private int sizeMode = 4;


  /**
   * Instances built in code skip readAttributes and keep sizeMode 4, the smaller-side rule.
   */
  public SquareRelativeLayout(Context context) {
    super(context);
  }


  public SquareRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }


  public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(attrs);
  }

  /**
   * 从layout文件中获取 sizeMode 属性
   */
  private void readAttributes(AttributeSet attrs) {

    TypedArray a = getContext()
        .obtainStyledAttributes(attrs, R.styleable.SquareRelativeLayout);

    // Index 0 is the first attribute of the SquareRelativeLayout styleable; a missing value gives
    // 4, which lands in the default case of onMeasure.
    sizeMode = a.getInt(0, 4);
    a.recycle();
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize yields the spec's size for EXACTLY and AT_MOST and 0 for UNSPECIFIED; sizeMax
    // holds the width and sizeMin the height.
    int sizeMax = getDefaultSize(0, widthMeasureSpec);
    int sizeMin = getDefaultSize(0, heightMeasureSpec);

    int finalSize;

    setMeasuredDimension(sizeMax, sizeMin);
    final int measuredSizeMax = getMeasuredWidth();
    final int measuredSizeMin = getMeasuredHeight();

    //根据属性获取最终大小
    switch (sizeMode) {
      case (1):// mirror of width
        finalSize = measuredSizeMax;
        break;
      case (2):// mirror of height
        finalSize = measuredSizeMin;
        break;
      case (3):// larger of both
        finalSize = Math.max(measuredSizeMin, measuredSizeMax);
        break;
      // Also taken for 4 and any value outside 1 to 3; for example, 300 wide and 500 high gives a
      // side of 300.
      default:// smaller of both
        finalSize = Math.min(measuredSizeMin, measuredSizeMax);
    }

    //调用super的measure时指定确定的size
    final int measureSpec = MeasureSpec.makeMeasureSpec(finalSize, MeasureSpec.EXACTLY);
    super.onMeasure(measureSpec, measureSpec);
  }

}
