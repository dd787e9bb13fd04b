package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.PersistableBundle;

import com.huawei.common.data.ClipPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A clip wrapped for another device comes back whole, and only content uris with an authority
 * are let through.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipDataUtilsTest {
    @Test
    public void clipCrossesAsPayloadAndBack() {
        Intent link = new Intent("view");
        link.putExtra("LinkUrl", "https://example.com/a");
        ClipDescription description = new ClipDescription("shared", new String[] {"text/plain"});
        PersistableBundle extras = new PersistableBundle();
        extras.putString("source", "phone");
        description.setExtras(extras);
        ClipData clip = new ClipData(description, new ClipData.Item("hello", link, null));

        ClipPayload payload = ClipDataUtils.toPayload(clip, 7).get();
        Parcel parcel = Parcel.obtain();
        payload.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ClipPayload received = ClipPayload.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("hello", ClipDataUtils.toClipData(received, false).get().getItemAt(0).getText().toString());
        // A peer whose clip lost its extras on the way gets them back from the payload.
        ClipPayload stripped = new ClipPayload(new ClipData(new ClipDescription("shared", new String[] {"text/plain"}),
            new ClipData.Item("hello", new Intent("view"), null)), received.extraData, received.flag);

        ClipData restored = ClipDataUtils.toClipData(stripped, true).get();
        assertEquals(7, received.flag);
        assertEquals("hello", restored.getItemAt(0).getText().toString());
        assertEquals("https://example.com/a", restored.getItemAt(0).getIntent().getStringExtra("LinkUrl"));
        assertEquals("phone", restored.getDescription().getExtras().getString("source"));
        assertFalse(ClipDataUtils.toPayload(null, 0).isPresent());
    }

    @Test
    public void onlyContentUrisWithAuthorityAreAllowed() {
        assertTrue(ClipDataUtils.isAllowedUri(Uri.parse("content://media/external/images/media/1")));
        assertFalse(ClipDataUtils.isAllowedUri(Uri.parse("file:///sdcard/a.txt")));
        assertFalse(ClipDataUtils.isAllowedUri(Uri.parse("content:///no-authority")));
        assertFalse(ClipDataUtils.isAllowedUri(null));
        assertTrue(ClipDataUtils.isImageUri("content://media/external/images/media/5"));
        assertFalse(ClipDataUtils.isImageUri("content://media/external/video/media/5"));
    }
}
