/*
 * Playable stream with server and language fields, a live flag and a favorite flag, parceled field
 * by field. The public constructor sets id and subtitle directly but never touches url or headers.
 * Those two are written to and read from the parcel all the same.
 */
package com.drareno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Stream extends Playable {

    public String server;
    public String language;
    public boolean live;
    /**
     * favorite is not part of the parcel, so an instance rebuilt from a Parcel keeps this initial
     * false.
     */
    public boolean favorite = false;

    /**
     * The argument order differs from the parcel order: id is the second argument here but the
     * third value in the parcel, after image.
     */
    public Stream(String title, String id, String image, String description,
                  String server, String subtitle, String language, boolean live, boolean favorite) {
        this.title = title;
        this.id = id;
        this.image = image;
        this.description = description;
        this.server = server;
        this.subtitle = subtitle;
        this.live = live;
        this.language = language;
        this.favorite = favorite;
    }

    /**
     * Reads in the writeToParcel order: title, image, id, description, server, subtitle, language,
     * live as a single byte, then url and headers.
     */
    public Stream(Parcel in) {
        title = in.readString();
        image = in.readString();
        id = in.readString();
        description = in.readString();
        server = in.readString();
        subtitle = in.readString();
        language = in.readString();
        // writeToParcel writes 1 or 0 here; any nonzero byte reads as live.
        live = in.readByte() != 0;
        url = in.readString();
        headers = in.readString();
    }

    public static final Parcelable.Creator<Stream> CREATOR = new Parcelable.Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel in) {
            return new Stream(in);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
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
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(server);
        dest.writeString(subtitle);
        dest.writeString(language);
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeString(url);
        dest.writeString(headers);
    }
}
