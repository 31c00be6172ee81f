/*
 * Rebuilds LaunchOptions from a safe parcel: ids 2 and 4 are booleans, 3 is a string and 5 is a
 * nested CredentialsData read through its own creator. Other ids are skipped, and the reader must
 * finish exactly at the header's end offset.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.CredentialsData;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LaunchOptionsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new LaunchOptions[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields default to false or null, and a repeated id keeps the last value read.
        boolean booleanField2 = false;
        String stringField3 = null;
        CredentialsData credentialsData = null;
        boolean booleanField4 = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 2) {
                booleanField2 = SafeParcelReader.readBoolean(parcel, readInt);
            } else if (c == 3) {
                stringField3 = SafeParcelReader.createString(parcel, readInt);
            } else if (c == 4) {
                booleanField4 = SafeParcelReader.readBoolean(parcel, readInt);
            } else if (c != 5) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                credentialsData = SafeParcelReader.createParcelable(parcel, readInt, CredentialsData.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The credentials from id 5 go last, after the id 4 boolean, following the constructor's
        // parameter order rather than the order in which the locals are declared.
        return new LaunchOptions(booleanField2, stringField3, booleanField4, credentialsData);
    }
}
