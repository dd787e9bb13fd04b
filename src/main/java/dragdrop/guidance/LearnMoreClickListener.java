/*
 * Handles a click on the "learn more" button. The first click sets the activity's shared exit
 * flag, stops the last page's animation and starts the button exit animation tagged "learn_more".
 * Because the got-it listener sets the same flag, any later click on either button does nothing.
 */
package dragdrop.guidance;

import android.view.View;

import app.log.AppLog;

import com.huawei.dragdrop.guidance.DragDropGuidanceActivity;

// "学习更多"按钮点击事件监听器
public final class LearnMoreClickListener implements View.OnClickListener {
    public final DragDropGuidanceActivity activity;

    public LearnMoreClickListener(DragDropGuidanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppLog.logInfo("DragDropGuidanceActivity", "set learn more button click listener");
        // Only the first exit click starts the exit animation.
        if (!activity.mIsExitClicked) {
            activity.mIsExitClicked = true;
            activity.mImageViewLast.cancelAnimation();
            activity.startAnimator(activity.createButtonAnimator(true, "learn_more"));
        }
    }
}
