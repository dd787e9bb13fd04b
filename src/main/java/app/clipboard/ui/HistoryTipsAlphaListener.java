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
        // The animator runs from 100 to 0, so the value is a percentage of full opacity. It must
        // be a Float, or the cast throws ClassCastException.
        historyTipsManager.tipsLayout.setAlpha((float) animation.getAnimatedValue() / 100.0F);
    }
}
