/*
 * A movie entry that travels between screens as a Parcelable. The main constructor fills the
 * Playable fields plus genre, TMDB id and release date. The parcel constructor and writeToParcel
 * move all ten strings in one fixed order. subtitle and headers stay null from the main
 * constructor until they are set directly or read from a parcel.
 */
package com.drareno.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds three final strings to Playable, which only the two constructors can set.
 */
public class Movie extends Playable {

    // Genre, shown with extraInfo under the title.
    public final String info;
    public final String tmdbId;
    // Release date.
    public final String extraInfo;

    public Movie(String id, String title, String image, String url, String description,
                 String info, String tmdbId, String extraInfo) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.url = url;
        this.description = description;
        this.info = info;
        this.tmdbId = tmdbId;
        this.extraInfo = extraInfo;
    }

    /**
     * Reads in the writeToParcel order: title, image, id, description, info, tmdbId, extraInfo,
     * subtitle, url, headers.
     */
    public Movie(Parcel in) {
        title = in.readString();
        image = in.readString();
        id = in.readString();
        description = in.readString();
        info = in.readString();
        tmdbId = in.readString();
        extraInfo = in.readString();
        subtitle = in.readString();
        url = in.readString();
        headers = in.readString();
    }

    /**
     * Android's parcel code finds this static CREATOR by name to rebuild Movies, so it must stay
     * public static final.
     */
    public static final Parcelable.Creator<Movie> CREATOR = new Parcelable.Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        @Override
        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be made in Movie(Parcel) as well, or fields are read into
        // the wrong places.
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(info);
        dest.writeString(tmdbId);
        dest.writeString(extraInfo);
        dest.writeString(subtitle);
        dest.writeString(url);
        dest.writeString(headers);
    }
}
