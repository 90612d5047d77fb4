/*
 * Declares one callback that receives a move as separate horizontal and vertical amounts.
 */
package com.normenix.socioadvocacy.customviews.GestureMovements;

public interface MoveAnimationListener {
    public void onMove(float moveX, float moveY);
}
