/*
 * Passes each animation update value to the IndicatorCallback stored in the indicator's u0 field
 * as onOffset, and does nothing while that field is null.
 */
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
        IndicatorCallback callback = indicator.u0;
        if (callback == null) return;
        callback.onOffset(value);
    }
}
