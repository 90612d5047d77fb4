/*
 * Declares callbacks for a zoom step, given as a factor with its center point, and for the end of
 * the zoom.
 */
package com.normenix.socioadvocacy.customviews.GestureMovements;

public interface ZoomAnimationListener {
    public void onZoom(float factor, float centerX, float centerY);
    public void onComplete();
}
