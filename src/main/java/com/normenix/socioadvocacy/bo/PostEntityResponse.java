package com.normenix.socioadvocacy.bo;

import java.util.ArrayList;

/**
 * success is a String, not a boolean. data stays null until set.
 */
public class PostEntityResponse {
    private ArrayList<PostEntity> data;
    private String success;

    public ArrayList<PostEntity> getData() {
        return data;
    }

    public String getSuccess() {
        return success;
    }

    public void setData(ArrayList<PostEntity> data) {
        this.data = data;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
