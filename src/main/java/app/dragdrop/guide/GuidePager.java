/*
 * Keeps an image pager and a text pager of a usage guide moving together and plays a Lottie
 * animation for the shown page. Touches on either pager are fed to the other, and PageSyncListener
 * mirrors scroll offsets. Each page selection cancels queued handler messages, stores currentPage
 * and starts that page's animation. GuideHandler either replays the current page or advances to
 * the next one with wrap-around. AnimationEndListener queues these messages when an animation
 * ends. A user drag turns autoScroll off, after which ended animations only replay the current
 * page.
 */
package app.dragdrop.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.log.AppLog;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.settings.ImageViewPager;
import com.huawei.dragdrop.settings.TextViewPager;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 使用引导页：图片与文字ViewPager联动，动画播放结束后自动轮播
 */
public class GuidePager implements HwViewPager.OnPageChangeListener {
    /**
     * Both resource arrays hold four entries in the same page order as the animation path arrays
     * below.
     */
    public static final int[] titleResIds = new int[]
        {
            R.string.use_guidance_title_drag_in, R.string.use_guidance_title_drag_out_whole,
            R.string.use_guidance_title_drag_out_item,
            R.string.drag_drop_settings_introduction_tittle_fourth
        };
    public static final int[] contentResIds = new int[]
        {
            R.string.use_guidance_cotent_drag_in, R.string.use_guidance_cotent_drag_out_whole,
            R.string.use_guidance_cotent_drag_out_item,
            R.string.drag_drop_settings_introduction_content_fourth
        };

    /**
     * 手机动画
     */
    public static final String[] phoneAnimations = new String[]
        {
            "lottie_phone/PhoneFirst.json", "lottie_phone/PhoneSecond.json",
            "lottie_phone/PhoneThird.json", "lottie_phone/PhoneFourth.json"
        };

    /**
     * 折叠屏动画
     */
    public static final String[] foldAnimations = new String[]
        {
            "lottie_fold/FoldPhoneFirst.json", "lottie_fold/FoldPhoneSecond.json",
            "lottie_fold/FoldPhoneThird.json", "lottie_fold/FoldPhoneFourth.json"
        };

    /**
     * 平板动画
     */
    public static final String[] padAnimations = new String[]
        {
            "lottie_pad/PadFirst.json", "lottie_pad/PadSecond.json", "lottie_pad/PadThird.json",
            "lottie_pad/PadFourth.json"
        };

    public final TextViewPager textViewPager;

    public Context context;

    public ImageViewPager imageViewPager;

    public ImageAdapter imageAdapter;

    public TextAdapter textAdapter;

    /**
     * These are the image pages served by ImageAdapter. Their length is also the wrap-around count
     * used for the next-page message.
     */
    public View[] primaryViews;

    /**
     * These are the text pages served by TextAdapter. Their count is independent of primaryViews.
     */
    public View[] secondaryViews;

    /**
     * This array is indexed by currentPage. A null array or null entry turns playCurrentAnimation
     * into a logged no-op.
     */
    public LottieAnimationView[] lottieViews;

    public String[] animationPaths;

    /**
     * Each GuidePager creates its own handler, which refers back to it only through a weak
     * reference.
     */
    public GuideHandler handler = new GuideHandler(this);

    /**
     * 是否自动滚动
     */
    public boolean autoScroll = true;

    /**
     * Index used by the handler and by lottieViews. hasValidAnimation checks it against the
     * array bounds.
     */
    public int currentPage = 0;

    public GuidePager(Context context, ImageViewPager imagePager, TextViewPager textPager) {
        this.context = context;
        this.imageViewPager = imagePager;
        this.textViewPager = textPager;
    }

    /**
     * Each touch event is replayed on the opposite pager so a drag on either moves both.
     * ACTION_DOWN sets the opposite pager's receive flag to false and ACTION_UP sets it to true.
     * Returning false lets the touched pager process the event as well.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressWarnings("checkstyle:EmptyBlock")
        public boolean onTouch(View view, MotionEvent event) {
            if (event == null || view == null) {
                AppLog.logWarn("DragDropViewPager", "event or HwViewPager is null");
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    AppLog.logInfo("DragDropViewPager", "HwViewPager receive ACTION_DOWN");
                    dispatchTouchReceive(view, false);
                }
                break;
                case MotionEvent.ACTION_UP: {
                    AppLog.logInfo("DragDropViewPager", "HwViewPager receive ACTION_UP");
                    dispatchTouchReceive(view, true);
                }
                break;
                default: {
                }
                break;
            }
            if (view instanceof ImageViewPager) {
                textViewPager.onTouchEvent(event);
            }
            if (view instanceof TextViewPager) {
                imageViewPager.onTouchEvent(event);
            }
            return false;
        }
    };

    /**
     * Only the pager opposite to the touched view is flagged. A view of neither type is ignored.
     */
    private void dispatchTouchReceive(View v, boolean isTouch) {
        if (v instanceof ImageViewPager) {
            textViewPager.setReceiveTouchEvent(isTouch);
        }
        if (v instanceof TextViewPager) {
            imageViewPager.setReceiveTouchEvent(isTouch);
        }
    }

    /**
     * On a mismatch, both pagers are forced to currentPage, not to the scrolled position. The pair
     * therefore snaps back to the last selected page rather than following the scroll.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (imageViewPager != null && textViewPager != null) {
            if (imageViewPager.getCurrentItem() != textViewPager.getCurrentItem()) {
                // 保证同步切换
                imageViewPager.setCurrentItem(currentPage);
                textViewPager.setCurrentItem(currentPage);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1: 用户拖动
        if (state == 1) {
            // This check only skips the call: setAutoScroll already returns early when the value
            // is unchanged.
            if (autoScroll) {
                // 用户手动滑动，删除自动滚动消息
                setAutoScroll(false);
            }
        }
    }

    /**
     * Removing both message types first stops a timer queued for the previous page from changing
     * the page right after the new one starts. Moving the image pager here keeps it in step when
     * the selection came from the handler or the text pager.
     */
    @Override
    public void onPageSelected(int position) {
        // 页面切换时，移除待处理的翻页消息，播放当前页动画
        if (handler != null) {
            handler.removeMessages(GuideHandler.MSG_PLAY_NEXT_PAGE);
            handler.removeMessages(GuideHandler.MSG_SWITCH_DEFAULT_PAGE);
        }
        currentPage = position;
        imageViewPager.setCurrentItem(
            position, true);
        playCurrentAnimation();
    }

    public final boolean hasValidAnimation() {
        return lottieViews != null && currentPage >= 0 && currentPage < lottieViews.length
            && lottieViews[currentPage] != null;
    }

    /**
     * The animation resumes only when it is already running and autoScroll is off. In every other
     * case playAnimation is called, so a handler-driven re-selection starts playback again.
     */
    public final void playCurrentAnimation() {
        if (!hasValidAnimation()) {
            AppLog.logWarn("DragDropViewPager", "lottie view is invalid");
            return;
        }
        if (lottieViews[currentPage].isAnimating() && !autoScroll) {
            lottieViews[currentPage].resumeAnimation();
        }
        else {
            lottieViews[currentPage].playAnimation();
        }
    }

    /**
     * Turning auto-scroll off removes only messages whose what is 0, which is
     * MSG_SWITCH_DEFAULT_PAGE; queued MSG_PLAY_NEXT_PAGE messages stay. Turning it back on
     * schedules nothing at once. AnimationEndListener's next callback reads the flag.
     */
    public final void setAutoScroll(boolean autoScroll) {
        if (this.autoScroll == autoScroll) {
            return;
        }
        this.autoScroll = autoScroll;
        if (!autoScroll && handler != null) {
            // 取消自动滚动时，移除切换到当前页的消息
            handler.removeMessages(0);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread. The weak
     * reference lets a delayed message outlive the GuidePager, and once it has been collected,
     * incoming messages are dropped.
     */
    public static class GuideHandler extends Handler {
        static final int MSG_SWITCH_DEFAULT_PAGE = 0;

        static final int MSG_PLAY_NEXT_PAGE = 1;

        public final WeakReference<GuidePager> pagerRef;

        public GuideHandler(GuidePager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuidePager pager = null;
            if (pagerRef != null) {
                pager = pagerRef.get();
            }
            if (pager == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SWITCH_DEFAULT_PAGE: {
                    // This re-selects the page already shown. onPageSelected then clears pending
                    // messages and plays its animation again.
                    pager.onPageSelected(pager.currentPage);
                }
                break;
                case MSG_PLAY_NEXT_PAGE: {
                    // Guarding for null or empty arrays avoids a modulo by zero. With four primary
                    // views and currentPage 3, the next page is (3 + 1) % 4 = 0, wrapping to the
                    // first page.
                    if (pager.primaryViews != null && pager.primaryViews.length != 0) {
                        pager.onPageSelected(
                            (pager.currentPage + 1) % pager.primaryViews.length);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * The page count follows primaryViews and is 0 while the array is null. For an out-of-range
     * position, the container itself is returned and nothing is added. Pages are matched by
     * identity in isViewFromObject.
     */
    public class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (primaryViews == null) {
                return 0;
            }
            return primaryViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (primaryViews == null || position < 0 || position >= primaryViews.length) {
                return container;
            }
            container.addView(primaryViews[position]);
            return primaryViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Mirrors ImageAdapter for secondaryViews, and destroyItem also tolerates a null container.
     */
    public class TextAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (secondaryViews == null) {
                return 0;
            }
            return secondaryViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (secondaryViews == null || position < 0 || position >= secondaryViews.length) {
                return container;
            }
            container.addView(secondaryViews[position]);
            return secondaryViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container == null) {
                return;
            }
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Attached to a leading pager, this listener copies its pixel scroll onto the following pager,
     * scaled by each pager's page width plus margin. The following pager is only moved to the
     * selected item once the leading pager's scroll becomes idle.
     */
    public class PageSyncListener implements HwViewPager.OnPageChangeListener {
        public int pendingPage;

        public final HwViewPager leadingPager;

        public final HwViewPager followingPager;

        public PageSyncListener(HwViewPager leadingPager, HwViewPager followingPager) {
            this.leadingPager = leadingPager;
            this.followingPager = followingPager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int scrollValue = positionOffsetPixels;
            // The guard skips the division while the leading pager has zero width plus margin, for
            // example before layout. In that case the raw offset is used unscaled.
            if (leadingPager.getWidth() + leadingPager.getPageMargin() != 0) {
                // Multiplying before dividing keeps integer precision. With a leading width of
                // 1000, a following width of 500, zero margins, position 2 and offset 300, the
                // result is (300 + 1000 * 2) * 500 / 1000 = 1150.
                scrollValue =
                    (positionOffsetPixels + (leadingPager.getWidth()
                        + leadingPager.getPageMargin()) * position)
                        * (followingPager.getWidth() + followingPager.getPageMargin())
                        / (leadingPager.getWidth() + leadingPager.getPageMargin());
            }
            // When the following pager is already at the target, scrollTo is skipped and only a
            // warning is logged.
            if (followingPager.getScrollX() == scrollValue) {
                AppLog.logWarn("DragDropViewPager", "view pager margin is invalid");
                return;
            }
            // Under a right-to-left default locale, the same distance is applied as a negative x
            // so the follower scrolls in the mirrored direction.
            boolean rtl =
                (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                    == View.LAYOUT_DIRECTION_RTL)
                    ? true
                    : false;
            if (rtl) {
                followingPager.scrollTo(-scrollValue, 0);
            }
            else {
                followingPager.scrollTo(scrollValue, 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the page is recorded here. The follower is moved once the scroll state returns
            // to idle, so it does not jump mid-swipe.
            pendingPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0: 空闲
            if (state == 0) {
                if (followingPager != null) {
                    followingPager.setCurrentItem(pendingPage);
                }
            }
            // The call goes to the enclosing GuidePager, so a drag on any synced pager stops
            // auto-rotation.
            if (state == 1) {
                // scroll state 1:dragging 用户拖动 ; 2:settling 自动切换
                // 用户操作时，去掉自动轮播
                setAutoScroll(false);
            }
        }
    }
}
