/*
 * Holds one announcement's title and text, and makes it Parcelable so that AnnounceFragment can
 * receive a list of them in its arguments.
 */
package com.ss.union.login.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One announcement of the game to its players: a title and its text. Parcelable, so that a list of
 * them travels in the Intent of the announcement flow.
 */
public class Announcement implements Parcelable {
    public String title;
    public String content;

    public Announcement(String title, String content) {
        this.title = title;
        this.content = content;
    }

    private Announcement(Parcel in) {
        // Reads title and then content, the same order writeToParcel writes them; swapping either
        // side would mix up the two fields.
        this(in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    public static final Creator<Announcement> CREATOR = new Creator<Announcement>() {
        @Override
        public Announcement createFromParcel(Parcel in) {
            return new Announcement(in);
        }

        @Override
        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };
}
