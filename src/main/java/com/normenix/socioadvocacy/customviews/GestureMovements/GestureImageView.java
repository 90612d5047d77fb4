/*
 * An ImageView subclass that adds no behaviour; both constructors pass straight to the parent, and
 * the second allows inflation from layout XML with attributes.
 */
package com.normenix.socioadvocacy.customviews.GestureMovements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that the gesture animations move.
 */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
