/*
 * Robolectric tests that drive the drop station's expanded window the way a user would: taps, long
 * presses, system drag events, popup menu choices and dialog buttons. Before each test three
 * groups are written to the store and a fresh station is started with DragDropService, so every
 * test begins with the ball shown. Each action is followed by settle, which advances the station
 * for a second so that posted tasks and animations finish before the assertions read the window's
 * views, layout params and the store. The window field is set by openWindow or by the first test's
 * tap, and row and text read it, so one of these must run first.
 */
package app.clipboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import app.dragdrop.data.DragData;
import app.dragdrop.manager.DataManager;
import app.dragdrop.manager.DragDropManager;
import app.dragdrop.manager.RecentDragDropReader;
import app.dragdrop.manager.RecentDragDropWriter;
import app.dragdrop.manager.Station;
import app.log.ClipDataUtils;
import app.tips.util.TipsUtils;

import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.service.DragDropService;
import com.huawei.dragdrop.service.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.io.File;
import java.time.Duration;

/**
 * The expanded window from a tap on the ball, with three stored groups: "delta", a group of two
 * texts ("beta", "gamma") and "alpha", newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class ExpandWindowTest {
    /**
     * Both clipboard history calls in the tests go to this authority: "OnPrimaryClipChanged" adds
     * a clip and "deleteAllHistoryClipData" clears them all.
     */
    private static final Uri PROVIDER = Uri.parse("content://com.huawei.distributedpasteboard.dragdrop.DragDropProvider");

    /**
     * The station each test drives; the tests read its managers, windows and state directly.
     */
    private DragDropManager station;

    /**
     * Null until a test opens the window.
     */
    private ExpandViewManager window;

    @Before
    public void startStationWithThreeGroups() {
        Context context = TipsUtils.appContext;
        // Each group is added at the front, so after the three adds the order is delta, then beta
        // with gamma, then alpha: newest first, as the assertions expect.
        DataManager writer = new DataManager(context);
        writer.addDataGroupsFront(new DragData(ClipData.newPlainText("drop", "alpha"), 1));
        ClipData two = ClipData.newPlainText("drop", "beta");
        two.addItem(new ClipData.Item("gamma"));
        writer.addDataGroupsFront(new DragData(two, 1));
        writer.addDataGroupsFront(new DragData(ClipData.newPlainText("drop", "delta"), 1));
        // run is called directly, so the store is written before the station below starts.
        new RecentDragDropWriter(writer).run();

        // settle after the service is created lets its start finish, so the ball exists before a
        // test taps it.
        station = Station.fresh();
        Robolectric.buildService(DragDropService.class).create();
        settle();
    }

    @Test
    public void tapOnTheBallUnfoldsIntoTheWindowListingTheStoredGroups() {
        // The tap starts the transition from the ball to the expanded window.
        station.floatUiManager.floatView.performClick();
        // Task by task until the transition's window shows: the bitmap of its end, made on the
        // station's thread pool, must not end it before it is seen.
        for (int i = 0; i < 100 && (station.transAnimationManager == null
                || !station.transAnimationManager.transView.isAttachedToWindow()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        View transition = station.transAnimationManager.transView;
        assertTrue(transition.isAttachedToWindow());
        // At the moment the transition shows, the ball is already gone.
        assertFalse(station.floatUiManager.floatView.isAttachedToWindow());

        // Letting the transition finish replaces it with the expanded window.
        settle();
        window = station.expandViewManager;
        assertFalse(transition.isAttachedToWindow());
        assertTrue(window.expandWindowView.isAttachedToWindow());
        assertEquals(3, window.recentAppView.getAdapter().getItemCount());
        // Three children, not only three adapter items: at the configured 400x900 dp screen every
        // row is laid out.
        assertEquals(3, window.recentAppView.getChildCount());
        assertEquals("delta", text(row(0)));
        assertEquals("alpha", text(row(2)));
    }

    @Test
    public void tapOnARowCopiesItsContentAndHidesTheWindow() {
        openWindow();

        // Row 2 holds the oldest group, "alpha".
        tap(row(2).itemView);

        ClipboardManager clipboard = TipsUtils.appContext.getSystemService(ClipboardManager.class);
        assertEquals("alpha", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(window.expandWindowView.isAttachedToWindow());
        // The window folds back into the ball.
        assertTrue(station.floatUiManager.floatView.isAttachedToWindow());
    }

    @Test
    public void dragLeavingTheWindowShowsTheSideBarAndHoldingOnItBringsTheWindowBack() {
        openWindow();
        // Kept to tell the window's shown position from where it moves while the side bar is up.
        int shownX = window.expandWindowParams.x;
        // The long press starts a drag of row 0, so the dragged clip is "delta".
        longPress(row(0).itemView);
        assertTrue(window.hasStartDrag);
        assertEquals("delta", ShadowWindowManagerGlobal.getLastDragClipData().getItemAt(0).getText().toString());
        View content = window.expandContentView;
        drag(content, DragEvent.ACTION_DRAG_STARTED);
        drag(content, DragEvent.ACTION_DRAG_LOCATION);
        // The drag leaves the window's edge.
        drag(content, DragEvent.ACTION_DRAG_EXITED);
        settle();
        View sideBar = station.floatUiManager.sideBarManager.sideBarView;
        assertTrue(sideBar.isAttachedToWindow());
        assertTrue(station.floatUiManager.floatView.isAttachedToWindow());
        // While the side bar is up the window sits at another x.
        assertNotEquals(shownX, window.expandWindowParams.x);
        // Attached while the side bar is up, the ball comes out from its edge.
        assertTrue(station.floatUiManager.isRightSide());

        drag(sideBar, DragEvent.ACTION_DRAG_STARTED);
        // Held on the side bar for more than 500 ms: the drag is revoked.
        drag(sideBar, DragEvent.ACTION_DRAG_LOCATION);
        settle();
        // The window returns to its shown x; a one-pixel difference is allowed.
        assertEquals(shownX, window.expandWindowParams.x, 1.0);

        // The drag is ended on both the side bar and the window's content; afterwards the side bar
        // and the ball are gone and only the window remains.
        drag(sideBar, DragEvent.ACTION_DROP);
        drag(sideBar, DragEvent.ACTION_DRAG_ENDED);
        drag(content, DragEvent.ACTION_DRAG_ENDED);
        settle();
        assertFalse(sideBar.isAttachedToWindow());
        assertFalse(station.floatUiManager.floatView.isAttachedToWindow());
        assertTrue(window.expandWindowView.isAttachedToWindow());
    }

    @Test
    public void multiItemGroupOpensItsDetailAndBackReturns() {
        openWindow();

        // Row 1 is the two-item group, so its click opens a detail listing beta and gamma.
        row(1).itemView.performClick();
        settle();
        assertEquals(View.VISIBLE, window.groupDetailLayout.getVisibility());
        assertEquals(View.INVISIBLE, window.recentClipDataDisplayLayout.getVisibility());
        RecyclerView detail = window.groupDetailLayout.findViewById(R.id.group_detail_view);
        assertEquals(2, detail.getAdapter().getItemCount());

        // Back is sent as a down and up pair; it closes only the detail, and the window stays
        // attached.
        window.expandWindowView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.expandWindowView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, window.groupDetailLayout.getVisibility());
        assertEquals(View.VISIBLE, window.recentClipDataDisplayLayout.getVisibility());
        assertTrue(window.expandWindowView.isAttachedToWindow());
    }

    @Test
    public void twoSelectedGroupsAreDeletedFromTheListAndTheStore() {
        openWindow();
        // Selection mode shows check boxes; rows 0 and 2 select "delta" and "alpha".
        chooseMenuItem(window.expandMenuBtn, R.id.menu_select);
        ((ItemViewHolder) row(0)).mCheckBox.performClick();
        ((ItemViewHolder) row(2)).mCheckBox.performClick();

        window.deleteBtn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // One group is left, the two-item one, both in the station's memory and in the store read
        // back from disk.
        assertEquals(1, window.recentAppView.getAdapter().getItemCount());
        assertEquals(2, station.dataManager.recentGroups.get(0).getItemCount());
        DataManager reader = readStore();
        assertEquals(1, reader.recentGroups.size());
        assertEquals("beta", reader.recentGroups.get(0).getItem(0).clipItem.getText().toString());
    }

    @Test
    public void clipsPushedThroughTheProviderListInTheHistoryAndDeleteAllEmptiesIt() {
        // The provider is registered under the authority "media" before any clip is pushed.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ContentResolver resolver = TipsUtils.appContext.getContentResolver();
        Settings.Global.putInt(resolver, "drag_drop_settings_clipboard_switch", 1);
        for (String text : new String[] {"first", "second"}) {
            Bundle clip = new Bundle();
            clip.putParcelable("history_clipboard_data", ClipData.newPlainText("copy", text));
            // Each push answers 1 under "clipboard_history_syn_result".
            Bundle result = resolver.call(PROVIDER, "OnPrimaryClipChanged", null, clip);
            assertEquals(1, result.getInt("clipboard_history_syn_result"));
        }
        settle();
        // The cache file is named after the clip's text; it is kept to check that deleting the
        // history removes it.
        File cached = new File(station.dragFileManager.cacheDir, "second.txt");
        assertTrue(cached.exists());
        openWindow();

        chooseMenuItem(window.expandMenuBtn, R.id.menu_history_clipboard);

        assertEquals(View.VISIBLE, window.historyClipboardGroupLayout.getVisibility());
        assertEquals(2, window.clipboardGroupView.getAdapter().getItemCount());
        // Newest first: "second" is listed above "first".
        assertEquals("second", text(window.clipboardGroupView.findViewHolderForAdapterPosition(0)));
        assertEquals("first", text(window.clipboardGroupView.findViewHolderForAdapterPosition(1)));
        // A clip copied while the list is open shows at its top.
        Bundle third = new Bundle();
        third.putParcelable("history_clipboard_data", ClipData.newPlainText("copy", "third"));
        resolver.call(PROVIDER, "OnPrimaryClipChanged", null, third);
        settle();
        assertEquals(3, window.clipboardGroupView.getAdapter().getItemCount());
        assertEquals("third", text(window.clipboardGroupView.findViewHolderForAdapterPosition(0)));

        // The clear needs no extras.
        Bundle deleted = resolver.call(PROVIDER, "deleteAllHistoryClipData", null, null);
        settle();
        assertEquals(1, deleted.getInt("clipboard_history_delete_result"));
        assertEquals(0, window.clipboardGroupView.getAdapter().getItemCount());
        // The cleared groups' cache files go too, and the history stays empty when the station
        // starts again.
        assertFalse(cached.exists());
        // The persisted list under "history_clipboard_data" is read back, not the window's
        // adapter.
        assertTrue(ClipDataUtils.readClipDataList(TipsUtils.appContext, "history_clipboard_data").isEmpty());
    }

    @Test
    public void closeAsksAndConfirmingClosesTheStation() {
        openWindow();

        // Closing first asks with a dialog; confirming sets the QUIT state and removes all three
        // windows.
        chooseMenuItem(window.expandMenuBtn, R.id.menu_close_super_hub);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(DragDropManager.State.QUIT, station.state);
        assertFalse(window.expandWindowView.isAttachedToWindow());
        assertFalse(window.clipItemDraggedView.isAttachedToWindow());
        assertFalse(station.floatUiManager.draggedItemView.isAttachedToWindow());
    }

    /**
     * Unlike the first test, which steps one task at a time, this settles straight past the
     * transition.
     */
    private void openWindow() {
        station.floatUiManager.floatView.performClick();
        settle();
        window = station.expandViewManager;
        assertNotNull(window);
    }

    private RecyclerView.ViewHolder row(int position) {
        // A row that is not laid out gives null and fails the test here.
        RecyclerView.ViewHolder holder = window.recentAppView.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder;
    }

    /**
     * The system's drag event to the view's window, at the view's centre.
     */
    private static void drag(View view, int action) {
        // The view's position in its window plus half its size gives its centre; a 300x80 view at
        // (100, 200) is hit at (250, 240).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The event goes to the view's root, so the window picks its target by these coordinates.
        view.getViewRootImpl().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
            .setX(at[0] + view.getWidth() / 2f).setY(at[1] + view.getHeight() / 2f).build());
        // idle runs what is due now without moving the clock; timed steps need settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(RecyclerView.ViewHolder holder) {
        return ((ItemViewHolder) holder).mTextContent.getText().toString();
    }

    private void tap(View view) {
        long downTime = SystemClock.uptimeMillis();
        // Both events are at (20, 20) in the view's own coordinates, with the up 80 ms after the
        // down.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 80, MotionEvent.ACTION_UP, 20, 20, 0));
        settle();
    }

    private static void longPress(View view) {
        long downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // No up event follows: the clock advances a full second with the finger still down, so the
        // long press fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void chooseMenuItem(View menuButton, int itemId) {
        menuButton.performClick();
        // Fails when the button showed no popup menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        menu.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    private static void settle() {
        Station.settle(Duration.ofSeconds(1));
    }

    /**
     * Reads recent_data as the station left it.
     */
    private static DataManager readStore() {
        // A separate DataManager, so the check reads disk rather than the station's own lists.
        DataManager reader = new DataManager(TipsUtils.appContext);
        new RecentDragDropReader(reader).run();
        return reader;
    }
}
