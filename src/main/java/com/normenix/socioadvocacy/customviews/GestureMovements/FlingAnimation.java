/*
 * Turns a release velocity into a series of shrinking moves. On each update it converts elapsed
 * milliseconds to seconds and multiplies by the current velocity to get the move. It then scales
 * both velocities by factor and reports the move to the listener. On the step where both speeds
 * reach threshold or below, it also calls onComplete and returns false. Velocities must be set
 * before the first update.
 */
package com.normenix.socioadvocacy.customviews.GestureMovements;

/**
 * Simple fling animation.
 */
public class FlingAnimation implements Animation {
    /**
     * Applied once per update, not per second, so the rate of decay depends on how often update is
     * called.
     */
    private float factor = 0.95f;
    /**
     * Uses the same units as the velocities, so the animation stops once neither axis is faster
     * than 10.
     */
    private float threshold = 10.0f;

    private float velocityX;
    private float velocityY;
    private FlingAnimationListener listener;

    public FlingAnimation() {
    }

    @Override
    public boolean update(GestureImageView view, long elapsed) {
        // For example, velocityX 1000 with elapsed 16 gives moveX 16, then velocityX becomes 950.
        float seconds = (float) elapsed / 1000f;
        // The move uses the velocity from before this step's decay.
        float moveX = velocityX * seconds;
        float moveY = velocityY * seconds;
        velocityX *= factor;
        velocityY *= factor;
        // From 1000 on one axis and 0 on the other with factor 0.95, speed first reaches 10 or
        // below after 90 updates, so that update returns false.
        boolean keepRunning = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;
        // With no listener, moves are computed but not delivered, and the return value still ends
        // the animation.
        if (listener != null) {
            listener.onMove(moveX, moveY);
            if (!keepRunning)
                listener.onComplete();
        }
        return keepRunning;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
