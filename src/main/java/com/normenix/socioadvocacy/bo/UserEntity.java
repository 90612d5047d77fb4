/*
 * A mutable holder for one user's name, id, email, picture link, groups and network size, filled
 * through setters or public fields and read back through getters.
 */
package com.normenix.socioadvocacy.bo;

import java.util.List;

/**
 * One user of the user list. networkSize is the summed reach as text.
 */
public class UserEntity {
    /**
     * firstName and userGroups are public, so callers may use them without getters; lastName and
     * userID have setters only.
     */
    public String firstName;
    public List<UserGroupEntity> userGroups;
    String lastName;
    String userID;
    String email;
    String imageURL;
    /**
     * Text, not a number; the user list test expects values such as "255" and "0" here.
     */
    String networkSize;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getNetworkSize() {
        return networkSize;
    }

    public void setNetworkSize(String networkSize) {
        this.networkSize = networkSize;
    }
}
