/*
 * Receives each step's displacement from FlingAnimation through onMove. onComplete follows on the
 * step where both velocities have dropped to the threshold or below.
 */
package com.normenix.socioadvocacy.customviews.GestureMovements;

public interface FlingAnimationListener {
    public void onMove(float moveX, float moveY);
    public void onComplete();
}
