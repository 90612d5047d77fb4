/*
 * Pairs a success string with a HashMap from string keys to Tuple values. getData returns the
 * stored map itself, so changes made through it show in this object.
 */
package com.normenix.socioadvocacy.bo;

import java.util.HashMap;

public class SNetworkStatusResponse {
    private HashMap<String, Tuple> data;
    private String success;

    public HashMap<String, Tuple> getData() {
        return data;
    }

    public String getSuccess() {
        return success;
    }

    public void setData(HashMap<String, Tuple> data) {
        this.data = data;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
