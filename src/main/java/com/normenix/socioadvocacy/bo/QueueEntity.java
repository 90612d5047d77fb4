/*
 * Represents one queued item as four strings: sid, message, scheduled date and queue status.
 * Getters and setters are named in lower case after the fields, with underscores dropped.
 */
package com.normenix.socioadvocacy.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class QueueEntity implements Parcelable{

    String  sid;
    String message;
    String scheduled_date;

    public String getsid() {
        return sid;
    }

    public String getmessage() {
        return message;
    }


    /**
     * Returns scheduled_date as the raw string, with no date parsing.
     */
    public String getscheduleddate() {
        return scheduled_date;
    }

    /**
     * Declared between methods but an ordinary package-private field, null until setqueuestatus is
     * called.
     */
    String queue_status;

    public String getqueuestatus() {
        return queue_status;
    }

    public void setsid(String sid) {
        this.sid = sid;
    }
    public void setmessage(String message) {
        this.message = message;
    }
    public void setscheduleddate(String scheduled_date) {
        this.scheduled_date = scheduled_date;
    }
    public void setqueuestatus(String queue_status) {
        this.queue_status = queue_status;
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
