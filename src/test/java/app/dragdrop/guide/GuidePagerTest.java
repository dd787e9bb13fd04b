package app.dragdrop.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.huawei.dragdrop.settings.DragDropSettingsForSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The guide on the settings screen: its pages advance by themselves once a page's animation has
 * played, and a drag on one pager moves the other with it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuidePagerTest {
    private static GuidePager openGuide() throws InterruptedException {
        DragDropSettingsForSettings activity =
            Robolectric.buildActivity(DragDropSettingsForSettings.class).setup().get();
        GuidePager guide = activity.pageController;
        // The animations load in the background and arrive on the main looper.
        long deadline = System.currentTimeMillis() + 5000;
        while (guide.lottieViews[3].getComposition() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On a device the window is visible, so its animations are; Robolectric leaves it hidden.
        for (LottieAnimationView view : guide.lottieViews) {
            view.getDrawable().setVisible(true, false);
        }
        return guide;
    }

    /**
     * Runs the main looper frame by frame and draws the window each frame, as a device does.
     */
    private static void playFrames(GuidePager guide, long millis) {
        View root = guide.imageViewPager.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    @Test
    public void guideAdvancesAfterThePageAnimation() throws InterruptedException {
        GuidePager guide = openGuide();

        // The first page's animation plays; 700 ms after it ends the guide turns to the next page.
        for (int frame = 0; frame < 300 && guide.imageViewPager.getCurrentItem() == 0; frame++) {
            playFrames(guide, 16);
        }
        playFrames(guide, 400);

        assertEquals(1, guide.imageViewPager.getCurrentItem());
        assertEquals(1, guide.textViewPager.getCurrentItem());
    }

    @Test
    public void dragOnTextPagerMovesImagePager() throws InterruptedException {
        GuidePager guide = openGuide();
        View pager = guide.textViewPager;
        float y = pager.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();

        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            float x = pager.getWidth() * (0.9f - 0.1f * i);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        playFrames(guide, 600);

        assertEquals(1, guide.textViewPager.getCurrentItem());
        assertEquals(1, guide.imageViewPager.getCurrentItem());
        assertFalse(guide.autoScroll);
    }
}
