/*
 * Parcelable entry of an M3U list, holding a title, a url, a fixed group and a selected flag. The
 * constructor and writeToParcel share the same field order, title, url, group and then the flag.
 */
package com.drareno.model;

import android.os.Parcel;
import android.os.Parcelable;

//Lista para los M3U
public class ListM3U implements Parcelable {
    public String title;
    public String url;
    public final String group;
    public boolean selected;

    public ListM3U(String title, String url, String group, boolean selected) {
        this.title = title;
        this.url = url;
        this.group = group;
        this.selected = selected;
    }

    public ListM3U(Parcel in) {
        title = in.readString();
        url = in.readString();
        group = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 for true or 0 for
        // false.
        selected = in.readByte() != 0;
    }

    public static final Creator<ListM3U> CREATOR = new Creator<ListM3U>() {
        @Override
        public ListM3U createFromParcel(Parcel in) {
            return new ListM3U(in);
        }

        @Override
        public ListM3U[] newArray(int size) {
            return new ListM3U[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(group);
        // A boolean goes into the parcel as one byte, since the fields here are written with
        // writeString and writeByte.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
