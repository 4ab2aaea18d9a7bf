/*
 * Rebuilds LockPatternView.SavedState objects from a Parcel through that class's Parcel
 * constructor and allocates typed arrays of them for Android's Parcelable machinery.
 */
package com.pelsavio.virdroid.lockscreen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates the saved state of the pattern view from a parcel.
 * 
 */
final class SavedStateCreator implements Parcelable.Creator{

			public LockPatternView.SavedState createFromParcel(Parcel in) {
				return new LockPatternView.SavedState(in);
			}

			public LockPatternView.SavedState[] newArray(int size) {
				return new LockPatternView.SavedState[size];
			}

    }
