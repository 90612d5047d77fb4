/*
 * Groups an int sNetworkResId, a name and a code as public fields with no accessors; the int
 * defaults to 0.
 */
package com.normenix.socioadvocacy.bo;

public class SNetworkEntity {
    public int sNetworkResId;
    public String name;
    public String code;
}
