/*
 * Decodes a MediaMetadata from a SafeParcel with three fields: a WebImage list, a Bundle and an
 * int. The low 16 bits of each field header pick the reader, other ids are skipped, and the values
 * go to the constructor after the end check.
 */
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Builds MediaMetadata from ids 2 to 4: an image list, a Bundle and an int.
 */
public final class MediaMetadataCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new MediaMetadata[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Absent fields stay null, or 0 for the int from id 4.
        Bundle bundle = null;
        ArrayList images = null;
        int intField4 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            if (c == 2) {
                images = SafeParcelReader.createTypedList(parcel, readInt, WebImage.CREATOR);
            } else if (c == 3) {
                // A second id 3 replaces the first Bundle rather than merging into it.
                bundle = SafeParcelReader.createBundle(parcel, readInt);
            } else if (c != 4) {
                // Any id other than 2, 3 or 4 is caught here, so id 4 is handled by the final
                // else.
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                intField4 = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        // Throws if the position after the loop is not exactly end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order 2, 3, 4.
        return new MediaMetadata(images, bundle, intField4);
    }
}
