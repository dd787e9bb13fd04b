package com.huawei.dragdrop.service;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The device's media store ("media" authority) as the transfer uses it: files registered by path,
 * the path, name, size and type of each read back, and the file itself opened.
 */
public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> rows = new ConcurrentHashMap<>();

    /**
     * Ids come from incrementAndGet, so the first file registered gets id 1 and uri .../file/1,
     * and ids are not handed out again after a delete.
     */
    private final AtomicLong lastId = new AtomicLong();

    /**
     * Registers a file and returns its uri.
     *
     * @param file the file
     * @return the media uri
     */
    public Uri add(File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        return insert(Uri.parse("content://media/external/file"), values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = lastId.incrementAndGet();
        // The values are copied, so a caller that changes its ContentValues afterwards leaves the
        // row alone; the incoming uri is ignored and every row lands under external/file.
        rows.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(Uri.parse("content://media/external/file"), id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        // An unknown id or a null projection yields a null cursor rather than an empty one.
        if (row == null || projection == null) {
            return null;
        }
        File file = new File(row.getAsString("_data"));
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case "_size":
                    values[i] = file.length();
                    break;
                case "mime_type":
                    values[i] = getType(uri);
                    break;
                // Any other column comes from the stored row, so _data and _display_name read back
                // as registered and a column never stored reads as null.
                default:
                    values[i] = row.get(projection[i]);
            }
        }
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(row.getAsString("_data")), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        // An unknown id gives an empty name, hence no extension and the octet-stream fallback; a
        // name such as notes.txt is looked up by its extension txt.
        String name = row == null ? "" : row.getAsString("_display_name");
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns the number of rows removed: 1 when the id existed, 0 otherwise.
        return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }
}
