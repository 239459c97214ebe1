/*
 * Pairs a title with a redirect target, filled by Gson from the title and redirect_to keys. It is
 * parcelled as two strings in that order and compares by value on both fields.
 */
package com.zenmeza.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedirectItem
  implements Parcelable
{
  public static final Parcelable.Creator<RedirectItem> CREATOR = new Parcelable.Creator()
  {
    @Override
    public Object createFromParcel(Parcel paramAnonymousParcel)
    {
      return create(paramAnonymousParcel);
    }

    @Override
    public Object[] newArray(int paramAnonymousInt)
    {
      return createArray(paramAnonymousInt);
    }

    public RedirectItem create(Parcel paramAnonymousParcel)
    {
      return new RedirectItem(paramAnonymousParcel);
    }

    public RedirectItem[] createArray(int paramAnonymousInt)
    {
      return new RedirectItem[paramAnonymousInt];
    }
  };

  @SerializedName(value="title")
  public String title;

  @SerializedName(value="redirect_to")
  public String redirectTo;

  public RedirectItem()
  {
  }

  /**
   * Reads in the order writeToParcel writes: title, then redirectTo.
   */
  protected RedirectItem(Parcel paramParcel)
  {
    this.title = paramParcel.readString();
    this.redirectTo = paramParcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * Equal when the other object is a RedirectItem whose title and redirectTo each match, with two
   * nulls counting as a match.
   */
  public boolean equals(Object paramObject)
  {
    boolean bool = true;
    if (this == paramObject)
      return true;
    if (!(paramObject instanceof RedirectItem))
      return false;
    RedirectItem redirectItem = (RedirectItem)paramObject;
    if (this.title != null ? !this.title.equals(redirectItem.title) : redirectItem.title != null)
      return false;
    // bool stays true when both redirectTo values are null.
    if (this.redirectTo != null)
      bool = this.redirectTo.equals(redirectItem.redirectTo);
    else if (redirectItem.redirectTo != null)
      bool = false;
    return bool;
  }

  /**
   * The loop body runs once and returns the title hash times 31 plus the redirectTo hash, each 0
   * when null. For example, title "a" (hash 97) with a null redirectTo gives 97 * 31 + 0 = 3007.
   * Items that are equal under equals get equal hashes.
   */
  public int hashCode()
  {
    int i = 0;
    // A null title contributes 0 to the hash.
    if (this.title != null);
    for (int j = this.title != null ? this.title.hashCode() : 0; ; j = 0)
    {
      int k = j * 31;
      if (this.redirectTo != null)
        i = this.redirectTo.hashCode();
      return i + k;
    }
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(this.title);
    paramParcel.writeString(this.redirectTo);
  }
}
