/*
 * Holds one post for display. Its fields cover message and ids, engagement counts, per-network
 * interaction flags kept as strings, task deadline, description and points, a Pages reference, and
 * a raw JSONArray. A view holder object can also be attached through getViewHolder and
 * setViewHolder. The accessors store and return their fields unchanged.
 */
package com.normenix.socioadvocacy.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

public class PostEntity implements Parcelable {
    /**
     * Typed as Object so any holder can be attached; it is stored and returned as is.
     */
    public Object viewHolder;
    /**
     * Each flag starts as the string "false" rather than null, so a check such as
     * "true".equals(flag) is false until a value is assigned.
     */
    public String isFbLiked="false", isFbShared="false", isFbCommented="false", isTwitterFavourited="false", isTwitterRetweeted="false", isTwitterReplied="false", isLinkedinShared="false", isYoutubeLiked="false", isWhatsappShared="false", isInstagramLiked="false";
    public String message;
    /**
     * Defaults to the string "false", like the interaction flags.
     */
    public String allowSharing="false";
    public String postid;
    public String created_time;
    /**
     * Kept as an org.json JSONArray, unparsed into typed values, and exposed through no accessor.
     */
    public JSONArray receivers_snetwork_restriction;
    public String bigImageUrl;
    public String postType;

    public String sourceType;
    public String postTargetId;
    public String totalLikesOrFavourites;
    public String totalCommentsOrReplies;
    public String totalSharesOrRetweets;
    public String allUserEngagements;
    public String destinationType;
    public String album;
    public String snetwork;
    public String append_tracking_url;


    /**
     * The three task fields have no defaults and stay null until assigned directly.
     */
    public String taskDeadline, taskDescription, taskPoints;

    /**
     * Package-private; other packages reach it through getPage and setPage.
     */
    Pages page;

    public Object getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(Object viewHolder) {
        this.viewHolder = viewHolder;
    }

    public String getmessage() {
        return message;
    }

    public void setmessage(String message) {
        this.message = message;

    }

    public String getsourceType() {
        return sourceType;
    }

    public void setsourceType(String sourceType) {
        this.sourceType = sourceType;

    }

    public String getpostid() {
        return postid;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }


    public void setpostid(String postid) {
        this.postid = postid;

    }

    public Pages getPage() {
        return page;
    }

    public void setPage(Pages page) {
        this.page = page;

    }

    /**
     * The camel-case accessor pair reads and writes the created_time field.
     */
    public String getCreatedTime() {
        return created_time;
    }

    public void setCreatedTime(String createdTime) {
        this.created_time = createdTime;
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
