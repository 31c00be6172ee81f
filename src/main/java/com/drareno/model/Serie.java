package com.drareno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Serie extends Playable {

    public final String year;

    public final String plot;

    public final String poster;

    /**
     * plot is the third argument and description the fourth. Both are strings, so swapping them at
     * a call site compiles and silently swaps the fields.
     */
    public Serie(String title, String image, String plot,
                 String description, String year, String poster) {
        this.title = title;
        this.image = image;
        this.description = description;
        this.year = year;
        this.plot = plot;
        this.poster = poster;
    }

    /**
     * Reads in the writeToParcel order: title, image, description, year, plot, poster, then id,
     * subtitle, url and headers. The parcel order differs from the constructor's argument order.
     */
    public Serie(Parcel in) {
        title = in.readString();
        image = in.readString();
        description = in.readString();
        year = in.readString();
        plot = in.readString();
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
        dest.writeString(year);
        dest.writeString(plot);
        dest.writeString(poster);
        dest.writeString(id);
        dest.writeString(subtitle);
        dest.writeString(url);
        dest.writeString(headers);
    }
}
