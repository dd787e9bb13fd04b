package app.dragdrop.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Context;
import android.os.Looper;

import app.dragdrop.data.DragData;
import com.huawei.dragdrop.service.DragDropService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The recent groups are written to recent_data one line each and read back in order; a damaged
 * line is passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentDataStoreTest {
    @Test
    public void groupsWrittenAreReadBackAndDamagedLineIsSkipped() throws Exception {
        DragDropManager.InstanceHolder.instance.initialized = false;
        DragDropManager.InstanceHolder.instance.expandViewManager = null;
        Robolectric.buildService(DragDropService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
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

        DataManager reader = new DataManager(context);
        new RecentDragDropReader(reader).run();
        assertEquals(3, reader.recentGroups.size());
        assertEquals("newest", reader.recentGroups.get(0).getItem(0).clipItem.getText().toString());
        assertEquals("oldest", reader.recentGroups.get(2).getItem(0).clipItem.getText().toString());
        assertEquals(3, reader.getTotalItemCount());
        assertEquals(12, reader.getRemainingSlots());
    }
}
