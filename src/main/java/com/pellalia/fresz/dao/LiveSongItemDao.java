/*
 * Holds two song titles, current and next, read from JSON keys currentSong and nextSong and made
 * parcelable so the pair can move between Android components. Both are plain strings written and
 * read in the same order; either may be null when the JSON key is absent.
 */
package com.pellalia.fresz.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveSongItemDao implements Parcelable {

    @SerializedName("currentSong")
    private String currentSong;
    @SerializedName("nextSong")
    private String nextSong;

    protected LiveSongItemDao(Parcel in) {
        // Must read currentSong before nextSong to mirror writeToParcel; swapping either side
        // would silently exchange the two titles.
        currentSong = in.readString();
        nextSong = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentSong);
        dest.writeString(nextSong);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveSongItemDao> CREATOR = new Creator<LiveSongItemDao>() {
        @Override
        public LiveSongItemDao createFromParcel(Parcel in) {
            return new LiveSongItemDao(in);
        }

        @Override
        public LiveSongItemDao[] newArray(int size) {
            // Returns an array of the given length with every slot null.
            return new LiveSongItemDao[size];
        }
    };

    public String getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(String currentSong) {
        this.currentSong = currentSong;
    }

    public String getNextSong() {
        return nextSong;
    }

    public void setNextSong(String nextSong) {
        this.nextSong = nextSong;
    }

}
