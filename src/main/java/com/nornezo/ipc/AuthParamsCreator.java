/*
 * Rebuilds AuthParams on the receiving side from the single string in the parcel, through
 * AuthParams.fromJsonString; newArray only allocates the array.
 */
package com.nornezo.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the AuthParams that writeToParcel wrote: one JSON string.
 */
class AuthParamsCreator implements Parcelable.Creator<AuthParams> {

	@Override
	public AuthParams createFromParcel(Parcel source) {
		return new AuthParams(AuthParams.fromJsonString(source.readString()));
	}

	@Override
	public AuthParams[] newArray(int size) {
		return new AuthParams[size];
	}
}
