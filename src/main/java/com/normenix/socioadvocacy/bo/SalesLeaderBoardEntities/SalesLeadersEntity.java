/*
 * Pairs a uid and a total_applications string with a nested SalesLeaderDetails carrying name and
 * email.
 */
package com.normenix.socioadvocacy.bo.SalesLeaderBoardEntities;

public class SalesLeadersEntity {

    public String total_applications;

    public SalesLeaderDetails user_details;
    public String uid;

}
