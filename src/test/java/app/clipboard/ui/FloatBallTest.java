/*
 * Tests the floating ball by sending it the drag events and touch gestures a device would deliver,
 * then checking the station's stored groups, badge, position, dialog and state. Before each test
 * the media provider is registered and the station is rebuilt through Station.fresh and a new
 * DragDropService. drop() sends a full drag sequence to the ball's view and swipe() moves a finger
 * across it; both then call settle so that main-looper, work-thread and pool tasks finish before
 * the assertions. imageUri() writes a small PNG to the cache and registers ImageProvider to serve
 * it as a content URI.
 */
package app.clipboard.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import app.dragdrop.data.DragData;
import app.dragdrop.manager.DragDropManager;
import app.dragdrop.manager.Station;
import app.tips.util.TipsUtils;

import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.service.DragDropService;
import com.huawei.dragdrop.service.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The floating ball from the station's start: it takes drops, moves to an edge and closes the
 * station from the delete bucket.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private static final String IMAGES = "float.test.images";

    /**
     * The station singleton returned by Station.fresh; it is reset before each build of the
     * service.
     */
    private DragDropManager station;

    /**
     * Rebuilt on every startStationProcess, because fresh sets floatUiManager to null, so it must
     * be read again after a restart.
     */
    private FloatUiManager ball;

    /**
     * Down time shared by every event of one swipe, so that all of them belong to a single
     * gesture; swipe sets it before touch uses it.
     */
    private long downTime;

    @Before
    public void startStation() {
        // Registered here and not in startStationProcess, so the restart inside a test keeps the
        // same provider and whatever the station stored in it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        startStationProcess();
    }

    /**
     * Starts the station as in a new process; the device's media store stays.
     */
    private void startStationProcess() {
        // fresh must run before the service is created so that its onCreate builds a new station
        // instead of reusing the old one.
        station = Station.fresh();
        Robolectric.buildService(DragDropService.class).create();
        // Lets the asynchronous start-up finish before the ball is read, so that floatUiManager is
        // set by then.
        settle(Duration.ofSeconds(1));
        ball = station.floatUiManager;
    }

    @Test
    public void dropOfTwoTextsAndAnImageIsStoredAsOneGroupAndCounted() throws IOException {
        Uri image = imageUri();
        // Two text items and one content URI; the description names both MIME types that the three
        // items use.
        ClipData clip = new ClipData("notes", new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN, "image/png"},
                new ClipData.Item("first note"));
        clip.addItem(new ClipData.Item("second note"));
        clip.addItem(new ClipData.Item(image));

        drop(clip);

        // All three items land in one group, and the badge on the ball shows that item count as
        // "3".
        assertEquals(1, station.dataManager.recentGroups.size());
        assertEquals(3, station.dataManager.recentGroups.get(0).getItemCount());
        assertEquals(View.VISIBLE, ball.tipsTextView.getVisibility());
        assertEquals("3", ball.tipsTextView.getText().toString());
        // Item 2 is the image; its copy in the station's cache, named by the item's fileName, must
        // equal the PNG that imageUri wrote byte for byte.
        File cached = new File(station.dragFileManager.cacheDir, station.dataManager.recentGroups.get(0).getItem(2).fileName);
        assertArrayEquals(Files.readAllBytes(new File(TipsUtils.appContext.getCacheDir(), "photo.png").toPath()),
                Files.readAllBytes(cached.toPath()));

        // The station starts again in a new process and finds the group with its file.
        startStationProcess();
        // After the simulated restart the group and all three items are loaded again from storage.
        assertEquals(1, station.dataManager.recentGroups.size());
        assertEquals(3, station.dataManager.recentGroups.get(0).getItemCount());
    }

    @Test
    public void dropWithTwoNamelessFilesKeepsEveryTextItem() {
        // The two file URIs end in "/", so they have no file name; the texts sit before, between
        // and after them.
        ClipData clip = ClipData.newPlainText("notes", "first");
        clip.addItem(new ClipData.Item(Uri.parse("file:///sdcard/a/")));
        clip.addItem(new ClipData.Item("second"));
        clip.addItem(new ClipData.Item(Uri.parse("file:///sdcard/b/")));
        clip.addItem(new ClipData.Item("third"));

        drop(clip);

        DragData group = station.dataManager.recentGroups.get(0);
        // Only the three texts are in the group, in drop order, so the URI items do not appear in
        // it.
        assertEquals(3, group.getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[] {"first", "second", "third"}[i], String.valueOf(group.getItem(i).clipItem.getText()));
        }
    }

    @Test
    public void sixteenthGroupIsRefusedWithItsMessage() {
        // Fifteen single-text drops, each making its own group, reach the limit that the next drop
        // hits.
        for (int i = 0; i < 15; i++) {
            drop(ClipData.newPlainText("note", "note " + i));
        }
        assertEquals(15, station.dataManager.recentGroups.size());

        drop(ClipData.newPlainText("note", "one too many"));

        assertEquals(15, station.dataManager.recentGroups.size());
        // The expected toast uses the plural resource with 15 both as the quantity and as the
        // format argument.
        assertEquals(TipsUtils.appContext.getResources()
                .getQuantityString(R.plurals.out_max_drop_group_count_toast, 15, 15), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingTheBallToTheLeftSnapsItToTheLeftEdge() {
        // Adding 30 and 40 to the ball's window position puts the finger at the same point inside
        // the ball that drop() uses.
        int startX = ball.floatViewLayoutParams.x + 30;
        int y = ball.floatViewLayoutParams.y + 40;

        swipe(startX, y, 60, y);

        assertTrue(ball.isRightSide());
        assertFalse(ball.isLeftSide());
        int hotZone = TipsUtils.appContext.getResources().getDimensionPixelSize(R.dimen.float_view_hot_zone_range);
        // The ball's window x ends at the negative of the hot-zone dimension, so that many pixels
        // of it sit past the screen's left edge.
        assertEquals(-hotZone, ball.floatViewLayoutParams.x);
    }

    @Test
    public void draggingTheBallOntoTheDeleteBucketAndConfirmingClosesTheStation() {
        int screenWidth = TipsUtils.appContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = TipsUtils.appContext.getResources().getDisplayMetrics().heightPixels;

        // The finger ends horizontally centred and 20 px above the bottom of the screen, where the
        // delete bucket is reached.
        swipe(ball.floatViewLayoutParams.x + 30, ball.floatViewLayoutParams.y + 40, screenWidth / 2,
                screenHeight - 20);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing takes longer than a drop, so the main looper gets two seconds per round.
        settle(Duration.ofSeconds(2));

        assertEquals(DragDropManager.State.QUIT, station.state);
        // Both the ball and the dragged-item view are removed from the window manager when the
        // station quits.
        assertFalse(ball.floatView.isAttachedToWindow());
        assertFalse(ball.draggedItemView.isAttachedToWindow());
    }

    private void drop(ClipData clip) {
        // STARTED and ENTERED come first so the view accepts the drop; ENDED closes the drag, and
        // settle lets the file copies in the pool finish.
        dispatch(DragEvent.ACTION_DRAG_STARTED, null);
        dispatch(DragEvent.ACTION_DRAG_ENTERED, null);
        dispatch(DragEvent.ACTION_DROP, clip);
        dispatch(DragEvent.ACTION_DRAG_ENDED, null);
        settle(Duration.ofSeconds(1));
    }

    private void dispatch(int action, ClipData clip) {
        // Each event is at (30, 40) in the view's coordinates; only the DROP event carries the
        // clip and its description.
        DragEventBuilder builder = DragEventBuilder.newBuilder().setAction(action).setX(30).setY(40);
        if (clip != null) {
            builder.setClipData(clip).setClipDescription(clip.getDescription());
        }
        ball.floatView.dispatchDragEvent(builder.build());
    }

    /**
     * A finger on the ball at (fromX, fromY) on the screen moves in small steps to (toX, toY) and
     * lifts.
     */
    private void swipe(int fromX, int fromY, int toX, int toY) {
        // Set once per swipe, before the ACTION_DOWN, so every move and the up share it.
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // Twenty moves, one every 16 ms; each position is interpolated with integer division, e.g.
        // from x 100 to 60, step 1 gives 100 + (-40)*1/20 = 98 and step 20 gives exactly 60.
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps);
        }
        // The finger rests 100 ms on its last point before it lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(MotionEvent.ACTION_UP, toX, toY);
        settle(Duration.ofSeconds(1));
    }

    private void touch(int action, int rawX, int rawY) {
        // The event starts at the screen point and is shifted by the ball's window position, so
        // the view gets it relative to its own window; e.g. a window at x 200 and a raw x of 230
        // give a local x of 30.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.offsetLocation(-ball.floatViewLayoutParams.x, -ball.floatViewLayoutParams.y);
        ball.floatView.dispatchTouchEvent(event);
    }

    private static void settle(Duration time) {
        // Delegates to Station.settle, which idles the main looper and the work thread and drains
        // the pool three times.
        Station.settle(time);
    }

    private Uri imageUri() throws IOException {
        Context context = TipsUtils.appContext;
        // The file that ImageProvider serves and that the first test compares with the station's
        // cached copy.
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 blank ARGB bitmap compressed to PNG gives a small, valid image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the provider under IMAGES so that a ContentResolver resolves the returned URI
        // to it.
        Robolectric.buildContentProvider(ImageProvider.class).create(IMAGES);
        return Uri.parse("content://" + IMAGES + "/photo.png");
    }

    /**
     * The app a picture is dragged from: it serves one PNG file.
     */
    public static class ImageProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Nothing to set up; the file is looked up again on each call.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns one row with the file's display name and size, whatever the URI, projection
            // or selection.
            File file = file();
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[] {file.getName(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PNG type.
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(file(), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only serves its file; inserts return no URI, and deletes and updates
            // change 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        private File file() {
            // photo.png in the provider context's cache directory.
            return new File(getContext().getCacheDir(), "photo.png");
        }
    }
}
