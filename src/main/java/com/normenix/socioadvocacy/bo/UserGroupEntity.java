/*
 * Holds a group's gid and name. The fields are public and are also reached through getters and
 * setters that store and return them unchanged.
 */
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
    public void setName(String name) {
        this.name = name;
    }
    public void setGid(String gid) {
        this.gid = gid;
    }
}
