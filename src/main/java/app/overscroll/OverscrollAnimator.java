/*
 * Tracks an overscroll spring-back. start creates an OverscrollSpring running from the current
 * offset toward maxscrollY with the fling velocity, and records the offset, velocity, start time
 * and state 3. reset returns the animator to state 0 with finished set.
 */
package app.overscroll;

import android.view.animation.AnimationUtils;

import app.animation.spring2.SpringAnimation;
import app.anim.interpolator.SpringInterpolator;

public class OverscrollAnimator {
    public OverscrollSpring spring;
    public int state = 0;
    public float velocity;

    /**
     * The spring works on displacement from startOffset: it snaps to 0 and targets endOffset -
     * startOffset. For example, start 120 and end 0 give a target of -120.
     */
    public class OverscrollSpring extends SpringAnimation {
        public float endOffset;
        public float originOffset;
        public float startOffset;
        public long startTime;
        public float startVelocity = 0.0f;

        public OverscrollSpring(float stiffness, float damping, float startOffset, float endOffset, float velocity) {
            super(stiffness, damping, 0.001f);
            this.originOffset = this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.startVelocity = velocity;
            setPrecision(0.5f);
            snapTo(0.0f);
            setTarget(this.endOffset - this.startOffset, velocity, -1);
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    public void reset() {
        this.state = 0;
        this.velocity = 0.0f;
        this.finished = true;
    }

    public void start(float velocity, int offset, int maxscrollY) {
        this.state = 3;
        // Set before the velocity check so that a zero-velocity call leaves the offset at the end
        // position.
        this.currentOffset = maxscrollY;
        // With no velocity no spring is created, and reset puts the state back to 0.
        if (velocity == 0.0f) {
            reset();
            return;
        }
        this.finished = false;
        this.spring = new OverscrollSpring(228.0f, 30.0f, (float) offset, (float) maxscrollY, velocity);
        // The spring takes the starting offset here, overwriting the end position set above.
        this.currentOffset = offset;
        this.velocity = velocity;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    public int pixelSize;
    public boolean finished = true;
    public long startTime;
    public long duration;
    public SpringInterpolator edgeState = null;
    public int currentOffset;
    public int direction;
}
