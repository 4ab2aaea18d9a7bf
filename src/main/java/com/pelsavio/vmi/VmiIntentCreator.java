/*
 * Parcelable.Creator behind VmiIntent.CREATOR. createFromParcel reads a VmiIntent from the
 * parcel's current position through its Parcel constructor, and newArray allocates an empty typed
 * array of size N. The typed helpers sit behind the raw Object signatures.
 */
package com.pelsavio.vmi;

import android.os.Parcel;
import android.os.Parcelable;

final class VmiIntentCreator implements Parcelable.Creator
{
    public VmiIntent createInstance(Parcel p)
    {
        return new VmiIntent(p);
    }

    public VmiIntent[] createArray(int N)
    {
        return new VmiIntent[N];
    }

    @Override
    public  Object createFromParcel(Parcel in)
    {
        return createInstance(in);
    }

    @Override
    public Object[] newArray(int N)
    {
        return createArray(N);
    }
}
