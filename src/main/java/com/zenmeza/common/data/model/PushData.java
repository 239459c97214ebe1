/*
 * Push message payload filled by Gson from the title, body, redirect_url and push_type keys, and
 * passed around as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order: push type first, then title, body and redirect URL.
 */
package com.zenmeza.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushData
  implements Parcelable
{
  /**
   * createFromParcel delegates to the protected Parcel constructor, and newArray builds a typed
   * array.
   */
  public static final Parcelable.Creator<PushData> CREATOR = new Parcelable.Creator()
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

    public PushData create(Parcel paramAnonymousParcel)
    {
      return new PushData(paramAnonymousParcel);
    }

    public PushData[] createArray(int paramAnonymousInt)
    {
      return new PushData[paramAnonymousInt];
    }
  };

  @SerializedName(value="title")
  public String title;

  @SerializedName(value="body")
  public String body;

  @SerializedName(value="redirect_url")
  public String redirectUrl;

  @SerializedName(value="push_type")
  public PushType pushType;

  public PushData()
  {
  }

  protected PushData(Parcel paramParcel)
  {
    int i = paramParcel.readInt();
    // -1 is read back as null. Any other value indexes values(), so adding or reordering constants
    // changes which type an ordinal maps to; writer and reader need the same enum.
    this.pushType = i == -1 ? null : PushType.values()[i];
    this.title = paramParcel.readString();
    this.body = paramParcel.readString();
    this.redirectUrl = paramParcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // The type is stored as its ordinal, so alert becomes 1 and a null type becomes -1.
    paramParcel.writeInt(this.pushType == null ? -1 : this.pushType.ordinal());
    paramParcel.writeString(this.title);
    paramParcel.writeString(this.body);
    paramParcel.writeString(this.redirectUrl);
  }

  public static enum PushType
  {
    silent,
    alert,
    alert_and_redirect,
    redirect,
    outer__redirect__inner__silent
  }
}
