/*
 * Decodes an AdBreakStatus from a SafeParcel. The object header gives where its data ends. Each
 * field header read in the loop picks a typed reader by its id, and unknown ids are skipped. The
 * collected values reach the constructor only after the position is checked against that end.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.AdBreakStatus;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Builds AdBreakStatus from ids 2 to 6: longs at 2, 3 and 6, strings at 4 and 5.
 */
public final class AdBreakStatusCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new AdBreakStatus[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is an absolute parcel position, not a length, which is why the loop compares it with
        // dataPosition.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long longField2 = 0;
        long longField3 = 0;
        long longField6 = 0;
        String stringField4 = null;
        String stringField5 = null;
        // Absent longs stay 0 and absent strings stay null.
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits count: a header int of 0x00080002 casts to 2 and is read as a
            // long.
            char c = (char) readInt;
            if (c == 2) {
                longField2 = SafeParcelReader.readLong(parcel, readInt);
            } else if (c == 3) {
                longField3 = SafeParcelReader.readLong(parcel, readInt);
            } else if (c == 4) {
                stringField4 = SafeParcelReader.createString(parcel, readInt);
            } else if (c == 5) {
                stringField5 = SafeParcelReader.createString(parcel, readInt);
            } else if (c != 6) {
                // Any id other than 2 to 6 lands here, so id 6 is reached only through the final
                // else.
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                longField6 = SafeParcelReader.readLong(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order 2 to 6.
        return new AdBreakStatus(longField2, longField3, stringField4, stringField5, longField6);
    }
}
