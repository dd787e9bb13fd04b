package dragdrop.guidance;

import android.view.View;

import app.log.AppLog;

import com.huawei.dragdrop.guidance.DragDropGuidanceActivity;

// "下一步"按钮点击事件监听器
public final class NextClickListener implements View.OnClickListener {
    public final DragDropGuidanceActivity activity;

    public NextClickListener(DragDropGuidanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppLog.logInfo("DragDropGuidanceActivity", "set next button click listener");
        // While isOnNextClickAnimation reports true, the click is only logged and no page state
        // changes.
        if (activity.isOnNextClickAnimation()) {
            AppLog.logInfo("DragDropGuidanceActivity", "nextButton onclick, isOnNextClickAnimation");
        } else {
            activity.mAnimView.stopAnimation();
            activity.mAnimViewAlpha = activity.mAnimView.getAlpha();
            int currentIndex = activity.mCurrentIndex;
            int[] titleIds = DragDropGuidanceActivity.TITLE_IDS;
            // The bound check keeps an index past the title table from throwing; CONTENT_IDS is
            // read with the same index, so it needs at least as many entries as TITLE_IDS.
            if (currentIndex < titleIds.length) {
                activity.mTitleView.setText(titleIds[currentIndex]);
                activity.mContentView.setText(DragDropGuidanceActivity.CONTENT_IDS[activity.mCurrentIndex]);
            }
            // On the last page the next button is replaced by the finish buttons.
            if (activity.mCurrentIndex == 2 && activity.mFinishLayout != null) {
                activity.mNextButton.setVisibility(View.INVISIBLE);
                activity.mFinishLayout.setVisibility(View.VISIBLE);
            }
            // Running Lottie animators are cancelled only when both are present, and this happens
            // before the switch animator starts.
            if (activity.mLottieRepeatAnimator.isPresent() && activity.mLottieEnterAnimator.isPresent()
                    && (activity.mLottieRepeatAnimator.get().isRunning()
                    || activity.mLottieEnterAnimator.get().isRunning())) {
                AppLog.logInfo("DragDropGuidanceActivity", "nextButton onclick, mLottieRepeatAnimator is running");
                if (activity.mLottieEnterAnimator.isPresent() && activity.mLottieEnterAnimator.get().isRunning()) {
                    activity.mLottieEnterAnimator.get().cancel();
                }
                if (activity.mLottieRepeatAnimator.isPresent() && activity.mLottieRepeatAnimator.get().isRunning()) {
                    activity.mLottieRepeatAnimator.get().cancel();
                }
            }
            activity.mSwitchAnimator = activity.createSwitchAnimator(true, false, activity.mAnimView);
            activity.startAnimator(activity.mSwitchAnimator);
        }
    }
}
