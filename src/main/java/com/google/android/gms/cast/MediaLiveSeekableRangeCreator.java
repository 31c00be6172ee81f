/*
 * Rebuilds a MediaLiveSeekableRange from a safe parcel by reading two longs at ids 2 and 3 and two
 * booleans at ids 4 and 5. Any other id is skipped, and the reader checks that it ends at the
 * header's end offset.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MediaLiveSeekableRangeCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new MediaLiveSeekableRange[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A parcel missing any of these ids yields 0 or false for it rather than an error, so a
        // parcel with no fields gives (0, 0, false, false).
        long longField2 = 0;
        long longField3 = 0;
        boolean booleanField4 = false;
        boolean booleanField5 = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 2) {
                longField2 = SafeParcelReader.readLong(parcel, readInt);
            } else if (c == 3) {
                longField3 = SafeParcelReader.readLong(parcel, readInt);
            } else if (c == 4) {
                booleanField4 = SafeParcelReader.readBoolean(parcel, readInt);
            } else if (c != 5) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                booleanField5 = SafeParcelReader.readBoolean(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The values go to the constructor exactly as read, with no check between the two longs
        // made here.
        return new MediaLiveSeekableRange(longField2, longField3, booleanField4, booleanField5);
    }
}
