/*
 * Parcelable type with no state: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so each unparcelled AudioItem is a fresh empty instance.
 */
package com.mivorio.dev542547.app893581;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
    /**
     * Required by Parcelable; rebuilds items through the private Parcel constructor.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
    {
        @Override
        public final AudioItem createFromParcel(Parcel in)
        {
            return new AudioItem(in);
        }

        @Override
        public final AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    private AudioItem()
    {
    }

    /**
     * Consumes no bytes, which matches writeToParcel writing none.
     */
    private AudioItem(Parcel in)
    {
        this();
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags)
    {
    }
}
