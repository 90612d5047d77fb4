package com.normenix.socioadvocacy.customviews;

import android.content.Context;

/**
 * The divider between the rows of a list.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
