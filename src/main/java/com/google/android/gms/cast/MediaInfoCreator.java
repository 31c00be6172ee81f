/*
 * Decodes a MediaInfo from a SafeParcel holding up to seventeen fields: eight strings, one int,
 * two longs, three nested parcelables and three typed lists. A single loop reads each field
 * header, switches on its id and stores the value in a local, so the parcel may hold fields in any
 * order or omit them. After the loop the position is checked against the object's end, and the
 * locals are handed to the constructor.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.VastAdsRequest;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Builds MediaInfo from SafeParcel field ids 2 to 18.
 */
public final class MediaInfoCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Returns an array of the requested length with every slot null, as the Parcelable.Creator
        // contract expects for arrays of this type.
        return new MediaInfo[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is the absolute position just past this object's data, taken from its header. Every
        // field read below, nested ones included, has to finish at or before it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long longField6 = 0;
        long longField14 = 0;
        String stringField2 = null;
        String stringField4 = null;
        MediaMetadata mediaMetadata = null;
        String stringField12 = null;
        String stringField15 = null;
        String stringField16 = null;
        String stringField17 = null;
        // The lists for ids 7, 10 and 11 stay null when absent, not empty. Each is read with its
        // element type's CREATOR.
        ArrayList tracks = null;
        String stringField9 = null;
        ArrayList adBreaks = null;
        ArrayList adBreakClips = null;
        TextTrackStyle textTrackStyle = null;
        String stringField18 = null;
        VastAdsRequest vastAdsRequest = null;
        int intField3 = 0;
        // Fields may arrive in any order, and each header is read before its value. Absent fields
        // keep their defaults: 0 for the int and longs, null for everything else.
        while (parcel.dataPosition() < end) {
            // The header int is passed to every reader below, which uses it to find the extent of
            // that field's data.
            int readInt = parcel.readInt();
            // The char cast drops the high 16 bits, so a header int of 0x00100011 switches as id
            // 17 and fills stringField17.
            switch ((char) readInt) {
                case 2:
                    // A repeated id overwrites the earlier value, so the last occurrence of any id
                    // wins. This holds for every case.
                    stringField2 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    intField3 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 5:
                    // The nested object is decoded by the given CREATOR from the same parcel,
                    // which advances the shared position past its data before the next header is
                    // read.
                    mediaMetadata = SafeParcelReader.createParcelable(parcel, readInt, MediaMetadata.CREATOR);
                    break;
                case 6:
                    longField6 = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 7:
                    tracks = SafeParcelReader.createTypedList(parcel, readInt, MediaTrack.CREATOR);
                    break;
                case 8:
                    textTrackStyle = SafeParcelReader.createParcelable(parcel, readInt, TextTrackStyle.CREATOR);
                    break;
                case 9:
                    stringField9 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 10:
                    adBreaks = SafeParcelReader.createTypedList(parcel, readInt, AdBreakInfo.CREATOR);
                    break;
                case 11:
                    adBreakClips = SafeParcelReader.createTypedList(parcel, readInt, AdBreakClipInfo.CREATOR);
                    break;
                case 12:
                    stringField12 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 13:
                    vastAdsRequest = SafeParcelReader.createParcelable(parcel, readInt, VastAdsRequest.CREATOR);
                    break;
                case 14:
                    longField14 = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 15:
                    stringField15 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 16:
                    stringField16 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 17:
                    stringField17 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 18:
                    stringField18 = SafeParcelReader.createString(parcel, readInt);
                    break;
                // Ids outside 2 to 18 are skipped instead of being assigned.
                default:
                    // Skipping by the size in the header leaves the position at the next header,
                    // so one unknown id does not stop later fields from being read.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Throws if the loop did not stop exactly at end, so an overread by the last field is
        // reported instead of accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field id order 2 through 18. Keep that order when adding a field, since
        // the constructor is matched by position.
        return new MediaInfo(stringField2, intField3, stringField4, mediaMetadata, longField6, tracks, textTrackStyle, stringField9, adBreaks, adBreakClips, stringField12, vastAdsRequest, longField14, stringField15, stringField16, stringField17, stringField18);
    }
}
