/*
 * Holds media types for the video pages. HqVideo carries a single location string through a
 * Parcel, for example inside an Intent.
 */
package com.ss.union.core.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The media the video pages show.
 */
public class MediaInfo {

    /** A high-quality video: where it is (a file path or URL). Parcelable, for the Intent of flow 16. */
    public static class HqVideo implements Parcelable {
        public String url;

        public HqVideo(String url) {
            this.url = url;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel holds only this string, so createFromParcel must read exactly one string
            // back. Any new field must be written and read in the same order.
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HqVideo> CREATOR = new Creator<HqVideo>() {
            @Override
            public HqVideo createFromParcel(Parcel in) {
                // url may be null, since writeString and readString pass null through.
                return new HqVideo(in.readString());
            }

            @Override
            public HqVideo[] newArray(int size) {
                return new HqVideo[size];
            }
        };
    }
}
