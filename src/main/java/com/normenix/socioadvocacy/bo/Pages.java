/*
 * Holds one page's name, image link, id and lastDataDate and carries them across Android component
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor move the four strings in
 * the same order. CREATOR is the entry point the platform uses to rebuild instances and arrays
 * from a parcel.
 */
package com.normenix.socioadvocacy.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company page of one network. lastDataDate is the date of the page's newest post older than
 * the asked window, or null when the reply gave none.
 */
public class Pages implements Parcelable {
    String name;
    String imageURL;
    String pageID;
    /**
     * Public, unlike the other fields, so parsers and tests read and write it directly without an
     * accessor.
     */
    public String lastDataDate;

    public Pages() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; reordering only one side
     * would swap field values on the way back.
     */
    protected Pages(Parcel in) {
        name = in.readString();
        imageURL = in.readString();
        pageID = in.readString();
        lastDataDate = in.readString();
    }

    public static final Creator<Pages> CREATOR = new Creator<Pages>() {
        @Override
        public Pages createFromParcel(Parcel in) {
            return new Pages(in);
        }

        @Override
        public Pages[] newArray(int size) {
            return new Pages[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(imageURL);
        parcel.writeString(pageID);
        parcel.writeString(lastDataDate);
    }
}
