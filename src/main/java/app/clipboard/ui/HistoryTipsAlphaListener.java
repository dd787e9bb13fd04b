package app.clipboard.ui;

import android.animation.ValueAnimator;

/**
 * 历史剪切板提示语动画监听器
 *
 */
public class HistoryTipsAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final FirstExpandViewHistoryTipsManager historyTipsManager;

    public HistoryTipsAlphaListener(FirstExpandViewHistoryTipsManager historyTipsManager) {
        this.historyTipsManager = historyTipsManager;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // This assumes the animator yields Float values. Any other value type throws
        // ClassCastException.
        // The values run from 100 to 0, a percentage of full opacity.
        historyTipsManager.tipsLayout.setAlpha((float) animation.getAnimatedValue() / 100.0F);
    }
}
