/*
 * Immutable link with a name, URL and server, made Parcelable so it can travel in intents or
 * bundles, for example inside Episode's links list.
 */
package com.drareno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Enlace implements Parcelable { //Enlace para ver peliculas y series(para cada episodio)

    public final String name;
    public final String url;
    public final String server;

    public Enlace(String name, String url, String server) {
        this.name = name;
        this.url = url;
        this.server = server;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them, so a change to one method
     * needs the same change in the other.
     */
    public Enlace(Parcel in) {
        name = in.readString();
        url = in.readString();
        server = in.readString();
    }

    public static final Creator<Enlace> CREATOR = new Creator<Enlace>() {
        @Override
        public Enlace createFromParcel(Parcel in) {
            return new Enlace(in);
        }

        @Override
        public Enlace[] newArray(int size) {
            return new Enlace[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(server);
    }

}
