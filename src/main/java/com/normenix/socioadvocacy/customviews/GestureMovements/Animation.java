/*
 * Defines one step of an animation on a GestureImageView: update gets the view and a time value
 * and returns whether to keep running. FlingAnimation treats that time as elapsed milliseconds.
 */
package com.normenix.socioadvocacy.customviews.GestureMovements;

public interface Animation {
    public boolean update(GestureImageView view, long time);
}
