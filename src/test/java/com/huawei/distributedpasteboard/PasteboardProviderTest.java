/*
 * Checks that a pasting app can read a clip's file from the peer. The test writes 300,000 random
 * bytes to a file in the app's files directory and serves that file through SourceFileProvider. It
 * creates the pasteboard service, makes it bindable and puts the file's content uri on the
 * clipboard. Once a peer device id appears, the clip must name this app's provider. Opening that
 * uri starts the pull through the sessions; the stream is read only after the receiver manager's
 * task list drains, and its bytes must match the source exactly.
 */
package com.huawei.distributedpasteboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.talvitix.PeerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import transfer.manager.ReceiverManager;
import transfer.manager.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * A pasting app opens a content uri of a clip received from the peer: the provider pulls the file's
 * bytes from the peer through the service and the sessions.
 */
@RunWith(RobolectricTestRunner.class)
public class PasteboardProviderTest extends PasteboardTestBase {
    @Test
    public void contentUriBytesArePulledFromThePeerThroughTheProvider() throws Exception {
        // 300,000 bytes spans at least 37 reads of the 8,192-byte buffer below (36 full reads and
        // 5,088 bytes left over), so the copy loop runs many rounds.
        byte[] content = new byte[300_000];
        // The fixed seed 7 gives the same content on every run, so a mismatch reproduces.
        new Random(7).nextBytes(content);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "shared.bin"))) {
            out.write(content);
        }
        // Registers the source under the authority the clip's uri names, so openFile below serves
        // shared.bin.
        Robolectric.setupContentProvider(SourceFileProvider.class, "com.example.source");
        DistributedPasteboardService dps = dpsController.create().get();
        // Binding to DistributedPasteboardService now yields this instance's binder; the base
        // class did the same for the remote service.
        bindable(DistributedPasteboardService.class, dps.onBind(new Intent()));
        clipboard.setPrimaryClip(ClipData.newRawUri("file", Uri.parse("content://com.example.source/shared.bin")));
        // The sync runs asynchronously: a device id in the session holder is the sign that the
        // clipboard's clip has been rewritten.
        waitFor(() -> !PeerSession.SessionHolder.instance.deviceIds.isEmpty());
        Uri received = clipboard.getPrimaryClip().getItemAt(0).getUri();
        assertEquals("com.huawei.distributedpasteboard.provider", received.getAuthority());

        // Opening the uri only starts the pull; the bytes arrive through the peer sessions
        // afterwards.
        InputStream pasted = app.getContentResolver().openInputStream(received);
        // Robolectric's pipe is a file: read it once the peer's bytes are all in.
        ReceiverManager receivers = SessionManager.SingletonHolder.instance.receiverManager;
        waitFor(receivers.tasks::isEmpty);
        try (InputStream in = pasted) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop copies until read returns -1, writing only length bytes each time, because
            // the last read fills the buffer only in part.
            for (int length = in.read(buffer); length != -1; length = in.read(buffer)) {
                out.write(buffer, 0, length);
            }
            assertArrayEquals(content, out.toByteArray());
        }
    }

    /**
     * The app the clip's file comes from: it serves the files of its files directory.
     */
    public static class SourceFileProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Resolves the uri's last path segment against the files directory and opens that file
            // read-only; a missing file throws FileNotFoundException.
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the same generic binary type, whatever the file holds.
            return "application/octet-stream";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The source only serves reads: insert, delete and update change nothing and report no
            // rows.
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
    }
}
