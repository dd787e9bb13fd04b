package app.loading.anim;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

/**
 * Drawable whose scale and angle follow the level while idle, then play an enter sweep followed by
 * a progress loop once started.
 */
public class SeekableLoadingAnim extends LoadingAnim {
    public static final int DEFAULT_FLAG = 0;

    public ValueAnimator enterAnimator;

    public ValueAnimator loopAnimator;

    public boolean enabled;

    public boolean running;

    public ValueAnimator scaleRotateAnimator;

    /**
     * @param params   parameters for the loading anim
     * @param config   configuration of the loading anim
     * @param flag     loading anim flag
     * @param baseZoom base zoom of the loading anim
     */
    public SeekableLoadingAnim(LoadingAnimParams params, LoadingAnimConfig config,
        int flag, float baseZoom) {
        super(params, config, flag, baseZoom);
        enabled = true;
        running = false;
        // No duration is set, so seeking uses the ValueAnimator default of 300 ms.
        scaleRotateAnimator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("scale", 0.5f, 1.0f),
            PropertyValuesHolder.ofFloat("degrees", -8.0f, 15.0f));
        // enter
        enterAnimator = ValueAnimator.ofFloat(15.0f, 35.0f);
        enterAnimator.setInterpolator(new PathInterpolator(0.6f, 0.2f, 1f, 1f));
        enterAnimator.setDuration(100);
        enterAnimator.addUpdateListener(new SeekableAngleListener(this));
        enterAnimator.addListener(new SeekableEndListener(this));
        // loop
        loopAnimator = ValueAnimator.ofFloat(0.0f, 60.0f);
        loopAnimator.setDuration(480);
        loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loopAnimator.setInterpolator(new LinearInterpolator());
        loopAnimator.addUpdateListener(new SeekableProgressListener(this));

        this.config.setProgress(0.0f);
    }

    @Override
    public boolean onLevelChange(int level) {
        // Level changes are ignored while running so they do not fight the enter and loop
        // animators for the angle.
        if (running) {
            // disable level change when running
            return false;
        }

        // Levels 0..10000 map onto the play time, e.g. level 5000 seeks to 150 ms, giving scale
        // 0.75 and degrees 3.5.
        scaleRotateAnimator.setCurrentPlayTime((long) (level / 10000.0f
            * scaleRotateAnimator.getDuration()));

        float scale = (float) scaleRotateAnimator.getAnimatedValue("scale");
        params.scale = scale;

        float degrees = (float) scaleRotateAnimator.getAnimatedValue("degrees");
        config.setAngle(degrees);

        invalidateSelf();
        return true;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        // A disabled drawable never sets running, so later level changes still apply.
        if (!enabled) {
            return;
        }
        enterAnimator.start();
        running = true;
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        // Enter must be cancelled first: cancel fires onAnimationEnd, whose listener starts the
        // loop, which the next line cancels.
        enterAnimator.cancel();
        loopAnimator.cancel();
        config.setProgress(0.0f);
        running = false;
        super.stop();
    }

    /**
     * Indicates whether the animator is still running
     *
     * @return true if the animation is running or pending, false if it has not yet started or has ended
     */
    @Override
    public boolean isRunning() {
        return this.running;
    }
}
