package app.dragdrop.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.Context;

import app.dragdrop.data.DragData;
import com.huawei.dragdrop.service.DragDropService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The recent groups are written to recent_data one line each and read back in order when the
 * station starts; a damaged line is passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentDataStoreTest {
    @Test
    public void groupsWrittenAreReadBackAndDamagedLineIsSkipped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataManager writer = new DataManager(context);
        for (String text : new String[] {"oldest", "middle", "newest"}) {
            DragData group = new DragData(ClipData.newPlainText("drop", text), 1);
            group.resolveItems(context.getContentResolver());
            writer.addDataGroupsFront(group);
        }
        new RecentDragDropWriter(writer).run();
        try (FileOutputStream out = context.openFileOutput("recent_data", Context.MODE_APPEND)) {
            out.write("{\"items\": [ broken\n".getBytes(StandardCharsets.UTF_8));
        }

        // The station starts as in a new process and loads recent_data on its work thread.
        DragDropManager manager = DragDropManager.InstanceHolder.instance;
        manager.initialized = false;
        manager.expandViewManager = null;
        Robolectric.buildService(DragDropService.class).create();
        CountDownLatch loaded = new CountDownLatch(1);
        manager.workHandler.post(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        DataManager reader = manager.dataManager;
        assertEquals(3, reader.recentGroups.size());
        assertEquals("newest", reader.recentGroups.get(0).getItem(0).clipItem.getText().toString());
        assertEquals("oldest", reader.recentGroups.get(2).getItem(0).clipItem.getText().toString());
        assertEquals(3, reader.getTotalItemCount());
        assertEquals(12, reader.getRemainingSlots());
    }
}
