/*
 * Wraps one public list whose element type is a wildcard, so callers must cast each element they
 * read.
 */
package com.normenix.socioadvocacy.bo.SalesLeaderBoardEntities;

import java.util.List;

public class Report {
    public List<?> report;
}
