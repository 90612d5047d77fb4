/*
 * Holds one company feed post as public string fields plus a Pages reference, and sends it between
 * Android components as a Parcelable. writeToParcel writes all 22 string fields and then the page
 * in a fixed order. The Parcel constructor reads them back in that same order, and CREATOR calls
 * that constructor to rebuild a post or allocates a typed array. viewHolder is the only field left
 * out of the parcel.
 */
package com.normenix.socioadvocacy.bo.CompanyFeedToJson;

import android.os.Parcel;
import android.os.Parcelable;

import com.normenix.socioadvocacy.bo.Pages;

public class CompanyFeedResponse  implements Parcelable{

    /**
     * Not written to the parcel, so a copy rebuilt through CREATOR has a null viewHolder.
     */
    public Object viewHolder;
    /**
     * Engagement and sharing flags are strings, not booleans. In the Parcel constructor the
     * "false" defaults are overwritten by whatever string was written, null included.
     */
    public String message, isFbLiked="false", isFbShared="false", isFbCommented="false", isTwitterFavourited="false", isTwitterRetweeted="false", isTwitterReplied="false", isLinkedinShared="false", allowSharing="false";
    public String postid;
    public String created_time;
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


    /**
     * Package-private; it is parceled last with writeParcelable and read back last with
     * readParcelable.
     */
    Pages page;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field on
     * only one side shifts every later value into the wrong field; for example, swapping the
     * postType and postTargetId reads would put each value in the other's field.
     */
    protected CompanyFeedResponse(Parcel in) {
        message = in.readString();
        postid = in.readString();
        created_time = in.readString();
        bigImageUrl = in.readString();
        postType = in.readString();
        postTargetId = in.readString();
        totalLikesOrFavourites = in.readString();
        totalCommentsOrReplies = in.readString();
        totalSharesOrRetweets = in.readString();
        isFbLiked = in.readString();
        isFbShared = in.readString();
        isFbCommented = in.readString();
        isTwitterFavourited = in.readString();
        isTwitterRetweeted = in.readString();
        isTwitterReplied = in.readString();
        isLinkedinShared = in.readString();
        allUserEngagements = in.readString();
        destinationType = in.readString();
        album = in.readString();
        snetwork = in.readString();
        allowSharing = in.readString();
        sourceType=in.readString();
        // Passes the Pages class loader so the parcel can instantiate the stored Pages object.
        page = in.readParcelable(Pages.class.getClassLoader());
    }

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
     * Android looks up this static CREATOR to rebuild objects from a Parcel; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<CompanyFeedResponse> CREATOR = new Creator<CompanyFeedResponse>() {
        @Override
        public CompanyFeedResponse createFromParcel(Parcel in) {
            return new CompanyFeedResponse(in);
        }

        @Override
        public CompanyFeedResponse[] newArray(int size) {
            return new CompanyFeedResponse[size];
        }
    };

    /**
     * Returning 0 reports no file descriptors among the parceled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor's read order. The flags argument is
     * handed on to the page so it is written under the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(postid);
        dest.writeString(created_time);
        dest.writeString(bigImageUrl);
        dest.writeString(postType);
        dest.writeString(postTargetId);
        dest.writeString(totalLikesOrFavourites);
        dest.writeString(totalCommentsOrReplies);
        dest.writeString(totalSharesOrRetweets);
        dest.writeString(isFbLiked);
        dest.writeString(isFbShared);
        dest.writeString(isFbCommented);
        dest.writeString(isTwitterFavourited);
        dest.writeString(isTwitterRetweeted);
        dest.writeString(isTwitterReplied);
        dest.writeString(isLinkedinShared);
        dest.writeString(allUserEngagements);
        dest.writeString(destinationType);
        dest.writeString(album);
        dest.writeString(snetwork);
        dest.writeString(allowSharing);
        dest.writeString(sourceType);
        dest.writeParcelable(page, flags);
    }

}
