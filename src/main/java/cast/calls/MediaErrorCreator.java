/*
 * Rebuilds a MediaError from a safe parcel by walking its tagged fields up to the end offset given
 * by the header, keeping each known id in a local and skipping the rest. After the walk the reader
 * checks it stopped exactly at that end, and then the locals go to the MediaError constructor.
 */
package cast.calls;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MediaErrorCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new MediaError[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringField6 = null;
        Integer integerField4 = null;
        String stringField5 = null;
        // Fields absent from the parcel keep these defaults, null for the objects and 0 for id 3,
        // and a repeated id overwrites the earlier value.
        long longField3 = 0;
        String stringField2 = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The cast keeps the low 16 bits of the header, which carry the field id; a header of
            // 0x00040003 gives id 3. The full header still goes to each reader call so it can find
            // the field's size.
            char c = (char) readInt;
            if (c == 2) {
                stringField2 = SafeParcelReader.createString(parcel, readInt);
            } else if (c == 3) {
                longField3 = SafeParcelReader.readLong(parcel, readInt);
            } else if (c == 4) {
                // Id 4 is a nullable Integer: a declared size of 0 means null, a size of 4 means
                // one int follows, and any other size, such as 8, fails with "Expected size 4 got
                // 8".
                int size = SafeParcelReader.readSize(parcel, readInt);
                if (size == 0) {
                    integerField4 = null;
                } else {
                    if (size != 4) throw new SafeParcelReader.ParseException("Expected size 4 got " + size, parcel);
                    integerField4 = Integer.valueOf(parcel.readInt());
                }
            } else if (c == 5) {
                stringField5 = SafeParcelReader.createString(parcel, readInt);
            } else if (c != 6) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                stringField6 = SafeParcelReader.createString(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow id order 2 to 5. The string from id 6 is parsed to JSON first.
        return new MediaError(stringField2, longField3, integerField4, stringField5, com.google.android.gms.cast.internal.CastUtils.jsonStringToJsonObject(stringField6));
    }
}
