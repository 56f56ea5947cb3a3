/*
 * Carries one station between the screens and PlayerService: built from a URL, it keeps the host
 * as its name and the whole URL as a Uri, and writes name, stream and playback flag to a Parcel in
 * that order for the Parcel constructor to read back.
 */
package com.pellalia.fresz.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.URL;

/**
 * The radio station: its name, taken from the host of its URL, its stream and whether it plays.
 * Parcelable, so it travels to PlayerService and back in intents.
 */
public class Station implements Parcelable {

    private final String mStationName;
    private Uri mStreamUri;
    private boolean mPlayback;

    public Station(URL url) {
        // A null URL leaves both name and stream null; the name is the host alone, without port or
        // path.
        mStationName = url == null ? null : url.getHost();
        mStreamUri = url == null ? null : Uri.parse(url.toString());
    }

    protected Station(Parcel in) {
        mStationName = in.readString();
        mStreamUri = in.readParcelable(Uri.class.getClassLoader());
        // The flag travels as one byte, 1 for playing and 0 otherwise, read in the same place
        // writeToParcel puts it.
        mPlayback = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStationName);
        dest.writeParcelable(mStreamUri, flags);
        dest.writeByte((byte) (mPlayback ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Station> CREATOR = new Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel in) {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    public String getStationName() {
        return mStationName;
    }

    public Uri getStreamUri() {
        return mStreamUri;
    }

    /**
     * The name is final, but the stream can be replaced after the station is built.
     */
    public void setStreamUri(Uri streamUri) {
        mStreamUri = streamUri;
    }

    public boolean getPlaybackState() {
        return mPlayback;
    }

    public void setPlaybackState(boolean playback) {
        mPlayback = playback;
    }
}
