package com.normenix.socioadvocacy.bo;

import java.util.List;

/**
 * success is a String, not a boolean. data stays null until set.
 */
public class LeaderResponse {
    private List<LeaderBoardEntity> data;
    private String success;

    public List<LeaderBoardEntity> getData() {
        return data;
    }

    public String getSuccess() {
        return success;
    }

    public void setData(List<LeaderBoardEntity> data) {
        this.data = data;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
