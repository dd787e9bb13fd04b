/*
 * Schedules the guide's next step when a page's animation ends. Any pending switch or next-page
 * message is removed first. With autoScroll on, a next-page message is queued, after 2000 ms when
 * page is 1 and 700 ms otherwise. With it off, a switch message is queued after 700 ms, which
 * re-selects and replays the current page.
 */
package app.dragdrop.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Message;

public class AnimationEndListener extends AnimatorListenerAdapter {

    public final GuidePager pager;

    public final int page;

    public AnimationEndListener(GuidePager pager, int page) {
        this.pager = pager;
        this.page = page;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The handler field can be null, and then no follow-up is scheduled at all.
        if (pager.handler != null) {
            pager.handler.removeMessages(GuidePager.GuideHandler.MSG_SWITCH_DEFAULT_PAGE);
            pager.handler.removeMessages(GuidePager.GuideHandler.MSG_PLAY_NEXT_PAGE);
            Message message;
            // The page 1 branch returns early so that its longer 2000 ms delay is not overwritten
            // by the shared 700 ms send below.
            if (pager.autoScroll) {
                if (page == 1) {
                    message = Message.obtain();
                    message.what = GuidePager.GuideHandler.MSG_PLAY_NEXT_PAGE;
                    pager.handler.sendMessageDelayed(message, 2000);
                    return;
                }
                message = Message.obtain();
                message.what = GuidePager.GuideHandler.MSG_PLAY_NEXT_PAGE;
            }
            else {
                message = Message.obtain();
                message.what = GuidePager.GuideHandler.MSG_SWITCH_DEFAULT_PAGE;
            }
            pager.handler.sendMessageDelayed(message, 700);
        }
    }
}
