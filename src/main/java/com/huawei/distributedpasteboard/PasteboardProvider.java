package com.huawei.distributedpasteboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.log.AppLog;
import app.log.ClipDataUtils;
import app.talvitix.DistributedPasteboardImp;
import app.talvitix.PeerSession;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The provider behind the content uris of a clip received from a peer
 * (authority com.huawei.distributedpasteboard.provider). Opening such a uri pulls its bytes from
 * the peer through DistributedPasteboardService into a pipe.
 */
public class PasteboardProvider extends ContentProvider {
    private static final String TAG = "PasteboardProvider";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Only the uris of the clip last received (PeerSession) open. The read end of a pipe is
     * returned; the peer's bytes are written into its other end.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String uriString = uri == null ? "" : uri.toString();
        if (!PeerSession.SessionHolder.instance.deviceIds.contains(uriString)) {
            AppLog.logWarn(TAG, "openFile uri is not in the received clip.");
            throw new FileNotFoundException("uri is not in the received clip");
        }
        AppLog.logInfo(TAG, "openFile:", ClipDataUtils.mask(uriString));
        ParcelFileDescriptor[] pipe;
        try {
            pipe = ParcelFileDescriptor.createReliablePipe();
        } catch (IOException e) {
            AppLog.logWarn(TAG, "openFile create pipe failed.");
            throw new FileNotFoundException("create pipe failed");
        }
        if (!DistributedPasteboardImp.ConnectionHolder.INSTANCE.startTransfer(getContext(), pipe[1], uriString)) {
            try {
                pipe[0].close();
                pipe[1].close();
            } catch (IOException e) {
                AppLog.logWarn(TAG, "openFile close pipe failed.");
            }
            throw new FileNotFoundException("transfer from the peer failed");
        }
        return pipe[0];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
