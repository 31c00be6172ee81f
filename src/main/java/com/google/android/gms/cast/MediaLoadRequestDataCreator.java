/*
 * Rebuilds a MediaLoadRequestData from a safe parcel whose fields are ids 2 to 13: nested
 * MediaInfo and MediaQueueData objects read through their own creators, a nullable Boolean, longs,
 * a double, a long array and five strings. A switch on the field id stores each value in a local
 * and skips unknown ids. After the loop the reader checks that it ended at the header's end
 * offset, and then the locals go to the constructor.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueData;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MediaLoadRequestDataCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new MediaLoadRequestData[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // The objects, the array and the strings stay null when their id is absent, and the
        // numbers stay 0 and 0.0.
        long[] longArrayField7 = null;
        String stringField8 = null;
        String stringField9 = null;
        String stringField10 = null;
        String stringField11 = null;
        String stringField12 = null;
        MediaInfo mediaInfo = null;
        MediaQueueData mediaQueueData = null;
        // Field 4 is read with readBooleanObject, so an absent field stays null instead of becoming
        // false.
        Boolean booleanField4 = null;
        long longField5 = 0;
        long longField13 = 0;
        double doubleField6 = 0.0d;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header as the id, so a header whose
            // low bits are 13 lands in case 13 whatever its high bits hold.
            switch ((char) readInt) {
                case 2:
                    // A repeated id replaces the earlier nested object or value, so the last
                    // occurrence wins.
                    mediaInfo = SafeParcelReader.createParcelable(parcel, readInt, MediaInfo.CREATOR);
                    break;
                case 3:
                    mediaQueueData = SafeParcelReader.createParcelable(parcel, readInt, MediaQueueData.CREATOR);
                    break;
                case 4:
                    booleanField4 = SafeParcelReader.readBooleanObject(parcel, readInt);
                    break;
                case 5:
                    longField5 = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 6:
                    doubleField6 = SafeParcelReader.readDouble(parcel, readInt);
                    break;
                case 7:
                    // An absent id 7 leaves the array null, not empty.
                    longArrayField7 = SafeParcelReader.createLongArray(parcel, readInt);
                    break;
                case 8:
                    stringField8 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 9:
                    stringField9 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 10:
                    stringField10 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 11:
                    stringField11 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 12:
                    stringField12 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 13:
                    longField13 = SafeParcelReader.readLong(parcel, readInt);
                    break;
                default:
                    // Ids outside 2 to 13, including 0 and 1, are skipped by their size so the
                    // loop moves on to the next header.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow id order 2 to 13. The constructor parses the string from id 8 to JSON
        // before use.
        return new MediaLoadRequestData(mediaInfo, mediaQueueData, booleanField4, longField5, doubleField6, longArrayField7,
                stringField8, stringField9, stringField10, stringField11, stringField12, longField13);
    }
}
