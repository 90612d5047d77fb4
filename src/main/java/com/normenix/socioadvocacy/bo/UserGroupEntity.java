package com.normenix.socioadvocacy.bo;

public class UserGroupEntity {
    public String gid;
    public String name;


    public String getName() {
        return name;
    }
    public String getGid() {
        return gid;
    }
    /**
     * The parameter is named activity but sets name. setGid below does the same for gid.
     */
    public void setName(String activity) {
        this.name = activity;
    }
    public void setGid(String activity) {
        this.gid = activity;
    }
}
