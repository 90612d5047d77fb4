/*
 * Pairs an untyped List with a success string. Elements come back as Object and must be cast, and
 * getData returns the stored list itself rather than a copy.
 */
package com.normenix.socioadvocacy.bo;

import java.util.List;

public class UserResponse {
    private List data ;
    private String success;

    public List getData() {
        return data;
    }
    public String getSuccess() {
        return success;
    }
    public void setData(List data) {
        this.data = data;
    }
    public void setSuccess(String success) {
        this.success = success;
    }

}
