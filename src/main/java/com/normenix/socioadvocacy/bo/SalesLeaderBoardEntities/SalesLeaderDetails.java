/*
 * Holds one person's email, first name and last name as public strings, each null until assigned.
 */
package com.normenix.socioadvocacy.bo.SalesLeaderBoardEntities;

public class SalesLeaderDetails {

    public String email;
    public String first_name;
    public String last_name;

}
