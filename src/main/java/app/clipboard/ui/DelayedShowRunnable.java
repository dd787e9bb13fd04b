/*
 * Marks the owner as folded, so a BitmapCopyRunnable that finishes afterwards drops its result,
 * then sends the end message with the force flag.
 */
package app.clipboard.ui;

public class DelayedShowRunnable implements Runnable {
    public final TransAnimationManager owner;
    public final boolean force;

    public DelayedShowRunnable(TransAnimationManager owner, boolean force) {
        this.owner = owner;
        this.force = force;
    }

    @Override
    public void run() {
        owner.isFolded = true;
        owner.sendEndMessage(this.force);
    }
}
