package app.indicator.anim;

import com.huawei.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;

/**
 * Forwards animation progress to the indicator's callback.
 */

public class IndicatorProgressCallback extends IndicatorAnimator.AnimationCallback {

    public final HwDotsPageIndicator indicator;

    public IndicatorProgressCallback(HwDotsPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onUpdate(float value) {
        // Read on every update, so setting or clearing indicatorCallback mid-animation takes effect on the next
        // value; null skips it.
        IndicatorCallback callback = indicator.indicatorCallback;
        if (callback == null) return;
        callback.onOffset(value);
    }
}
