package com.huawei.distributedpasteboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import app.talvitix.ConfigStore;
import app.talvitix.HistoryClipDataManager;

/**
 * The provider through which the transfer station hands the shared clipboard its clipboard
 * history after each change (authority com.huawei.distributedpasteboard.HistoryClipboardProvider).
 */
public class HistoryClipboardProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * "syncClipDataList" replaces the history kept by the running service with the list under
     * "delete_dps_data". Without the service the answer is null, and the caller writes the list
     * itself.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        HistoryClipDataManager manager = ConfigStore.ConfigStoreHolder.INSTANCE.settings;
        if (!"syncClipDataList".equals(method) || manager == null) {
            return null;
        }
        Message.obtain(manager.handler, 3, extras.getParcelableArrayList("delete_dps_data")).sendToTarget();
        Bundle result = new Bundle();
        result.putInt("clipboard_history_syn_result", 1);
        return result;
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
