package com.drareno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Serie extends Playable {

    public final String backdrop;

    public final String date;

    public final String poster;

    /**
     * date is the third argument and description the fourth. Both are strings, so swapping them at
     * a call site compiles and silently swaps the fields.
     */
    public Serie(String title, String image, String date,
                 String description, String backdrop, String poster) {
        this.title = title;
        this.image = image;
        this.description = description;
        this.backdrop = backdrop;
        this.date = date;
        this.poster = poster;
    }

    /**
     * Reads in the writeToParcel order: title, image, description, backdrop, date, poster, then id,
     * subtitle, url and headers. The parcel order differs from the constructor's argument order.
     */
    public Serie(Parcel in) {
        title = in.readString();
        image = in.readString();
        description = in.readString();
        backdrop = in.readString();
        date = in.readString();
        poster = in.readString();
        id = in.readString();
        subtitle = in.readString();
        url = in.readString();
        headers = in.readString();
    }

    public static final Parcelable.Creator<Serie> CREATOR = new Parcelable.Creator<Serie>() {
        @Override
        public Serie createFromParcel(Parcel in) {
            return new Serie(in);
        }

        @Override
        public Serie[] newArray(int size) {
            return new Serie[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeString(backdrop);
        dest.writeString(date);
        dest.writeString(poster);
        dest.writeString(id);
        dest.writeString(subtitle);
        dest.writeString(url);
        dest.writeString(headers);
    }
}
