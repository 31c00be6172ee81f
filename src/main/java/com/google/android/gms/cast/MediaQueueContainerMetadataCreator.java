/*
 * Rebuilds MediaQueueContainerMetadata from a safe parcel: an int at id 2, a string at 3, typed
 * lists of MediaMetadata at 4 and WebImage at 5, and a double at 6. Other ids are skipped, and the
 * read must stop exactly at the header's end offset.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueContainerMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class MediaQueueContainerMetadataCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new MediaQueueContainerMetadata[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        double doubleField6 = 0.0d;
        String stringField3 = null;
        // Both lists stay null, not empty, when their ids are missing, and the constructor
        // receives that null.
        ArrayList metadataItems = null;
        ArrayList images = null;
        int intField2 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 2) {
                intField2 = SafeParcelReader.readInt(parcel, readInt);
            } else if (c == 3) {
                stringField3 = SafeParcelReader.createString(parcel, readInt);
            } else if (c == 4) {
                // Each list element is rebuilt through the CREATOR passed in, MediaMetadata here
                // and WebImage for id 5.
                metadataItems = SafeParcelReader.createTypedList(parcel, readInt, MediaMetadata.CREATOR);
            } else if (c == 5) {
                images = SafeParcelReader.createTypedList(parcel, readInt, WebImage.CREATOR);
            } else if (c != 6) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                doubleField6 = SafeParcelReader.readDouble(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow id order 2 to 6, even though the locals are declared in a different
        // order.
        return new MediaQueueContainerMetadata(intField2, stringField3, metadataItems, images, doubleField6);
    }
}
