/*
 * Specialises PageSyncListener so that selecting a page on the leading pager also drives the
 * owning GuidePager. It cancels the owner's queued switch and next-page messages, stores the page
 * as currentPage and plays its animation. It also still records pendingPage, so the following
 * pager catches up once scrolling goes idle.
 */
package app.dragdrop.guide;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

public class GuidePageSyncListener extends GuidePager.PageSyncListener {
    public final GuidePager owner;

    public GuidePageSyncListener(
            GuidePager owner, HwViewPager leadingPager, HwViewPager followingPager) {
        // PageSyncListener is an inner class of GuidePager, so its constructor must be called
        // through a GuidePager instance with the qualified super call.
        owner.super(leadingPager, followingPager);
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        pendingPage = position;
        if (owner.handler != null) {
            owner.handler.removeMessages(GuidePager.GuideHandler.MSG_SWITCH_DEFAULT_PAGE);
            owner.handler.removeMessages(GuidePager.GuideHandler.MSG_PLAY_NEXT_PAGE);
        }
        owner.currentPage = pendingPage;
        owner.playCurrentAnimation();
    }

}
