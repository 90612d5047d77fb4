/*
 * Carries one leaderboard row as strings: points, uid, image URL, network size, email, user name
 * and rank. Each value is reached through a plain getter and setter that store and return it
 * unchanged.
 */
package com.normenix.socioadvocacy.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaderBoardEntity implements Parcelable{

    /**
     * Points, network size and rank are strings, so any numeric sorting or comparison must parse
     * them first.
     */
    String points;
    String uid;
    String imageUrl;
    String networkSize;
    String email;
    String userName;
    String rank;


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getuid() {
        return uid;
    }

    public void setuid(String uid) {
        this.uid = uid;

    }
    public String getNetworkSize() {
        return networkSize;
    }

    public void setNetworkSize(String networkSize) {
        this.networkSize = networkSize;

    }
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;

    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * getPoint and setPoints both use the points field even though their names differ.
     */
    public String getPoint() {
        return points;
    }

    public void setPoints(String point) {
        points = point;
    }


    public String getrank() {
        return rank;
    }

    public void setrank(String rank) {
        this.rank = rank;
    }



    /**
     * Returning 0 reports no file descriptors among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
