/*
 * Declares callbacks carrying a position as x and y, a scale value, and a touch point as x and y.
 */
package com.normenix.socioadvocacy.customviews.GestureMovements;

public interface GestureImageViewListener {
    public void onPosition(float x, float y);
    public void onScale(float scale);
    public void onTouch(float x, float y);
}
