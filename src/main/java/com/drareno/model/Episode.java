/*
 * Playable episode that carries a uuid and a list of Enlace links, parceled as strings plus one
 * typed list. The public constructor sets only title, image, uuid, description and links. The id,
 * subtitle, url and headers fields are not set by it, yet they are still written to and read from
 * the parcel.
 */
package com.drareno.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Episode extends Playable {

    public String uuid;
    public List<Enlace> links;

    public Episode(String title, String image, String uuid, String description, List<Enlace> links) {
        this.title = title;
        this.image = image;
        this.uuid = uuid;
        this.description = description;
        this.links = links;
    }

    /**
     * Must read in exactly the writeToParcel order: title, image, id, description, uuid, links,
     * then subtitle, url and headers. Reading out of order shifts every later field.
     */
    public Episode(Parcel in) {
        title = in.readString();
        image = in.readString();
        id = in.readString();
        description = in.readString();
        uuid = in.readString();
        // Pairs with writeTypedList below and uses Enlace.CREATOR to rebuild each element; a null
        // list written there reads back as null.
        links = in.createTypedArrayList(Enlace.CREATOR);
        subtitle = in.readString();
        url = in.readString();
        headers = in.readString();
    }

    public static final Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel in) {
            return new Episode(in);
        }

        @Override
        public Episode[] newArray(int size) {
            return new Episode[size];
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
        dest.writeString(uuid);
        // Each Enlace is written through its own writeToParcel, nested between uuid and subtitle,
        // so Enlace's field order also affects this layout.
        dest.writeTypedList(links);
        dest.writeString(subtitle);
        dest.writeString(url);
        dest.writeString(headers);
    }
}
