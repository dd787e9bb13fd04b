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
        // While isAnimating reports true, the click is only logged and no page state
        // changes.
        if (activity.isAnimating()) {
            AppLog.logInfo("DragDropGuidanceActivity", "nextButton onclick, isOnNextClickAnimation");
        } else {
            activity.mImageView.cancelAnimation();
            activity.mOriginalAlpha = activity.mImageView.getAlpha();
            int currentIndex = activity.mNextStep;
            int[] titleIds = DragDropGuidanceActivity.TITLE_RES_IDS;
            // The bound check keeps an index past the title table from throwing; CONTENT_RES_IDS is
            // read with the same index, so it needs at least as many entries as TITLE_RES_IDS.
            if (currentIndex < titleIds.length) {
                activity.mTitleText.setText(titleIds[currentIndex]);
                activity.mContentText.setText(DragDropGuidanceActivity.CONTENT_RES_IDS[activity.mNextStep]);
            }
            // On the last page the next button is replaced by the finish buttons.
            if (activity.mNextStep == 2 && activity.mButtonsLayout != null) {
                activity.mSingleNextButton.setVisibility(View.INVISIBLE);
                activity.mButtonsLayout.setVisibility(View.VISIBLE);
            }
            // Running Lottie animators are cancelled only when both are present, and this happens
            // before the switch animator starts.
            if (activity.mNextFadeOutAnimator.isPresent() && activity.mNextFadeInAnimator.isPresent()
                    && (activity.mNextFadeOutAnimator.get().isRunning()
                    || activity.mNextFadeInAnimator.get().isRunning())) {
                AppLog.logInfo("DragDropGuidanceActivity", "nextButton onclick, mLottieRepeatAnimator is running");
                if (activity.mNextFadeInAnimator.isPresent() && activity.mNextFadeInAnimator.get().isRunning()) {
                    activity.mNextFadeInAnimator.get().cancel();
                }
                if (activity.mNextFadeOutAnimator.isPresent() && activity.mNextFadeOutAnimator.get().isRunning()) {
                    activity.mNextFadeOutAnimator.get().cancel();
                }
            }
            activity.mFadeOutImageAnimator = activity.createImageAnimator(true, false, activity.mImageView);
            activity.startAnimator(activity.mFadeOutImageAnimator);
        }
    }
}
