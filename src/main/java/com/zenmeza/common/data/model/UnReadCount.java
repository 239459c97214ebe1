/*
 * Response carrying an unread count, plus a nested data object of the same type.
 */
package com.zenmeza.common.data.model;

import android.support.annotation.Keep;

@Keep
public class UnReadCount extends BaseResponse
{
  public int count;
  public UnReadCount data;
}
