/*
 * Holds the fields every playable item shares, all public and mutable. It declares Parcelable but
 * leaves describeContents, writeToParcel and CREATOR to the subclasses.
 */
package com.drareno.model;

import android.os.Parcelable;

/**
 * What the player, the mirrors screen and the lists show: a Stream, Serie, Episode or Movie.
 * Each subclass writes these fields into its parcel itself, url and headers last.
 */
public abstract class Playable implements Parcelable {

    public String title;
    public String image;
    public String id;
    public String description;
    public String subtitle;
    // The address the player opens; set by the list parser or by the mirror the user picks.
    public String url;
    // Request headers for url as "Name:value" lines joined by "\r\n", or null.
    public String headers;
}
