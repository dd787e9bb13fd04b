/*
 * A content provider whose only working entry point is call(); query, getType, insert, delete and
 * update are inert stubs. "checkMenuIsSupportToShow" with a non-empty arg returns a bundle whose
 * IS_SUPPORT flag is true only when the drag-drop system property is enabled and the process runs
 * as user 0. "updateSettingsActivity" relaunches DragDropSettingsForSettings, but only while that
 * activity's static isForeground flag is set. Every other method name, and a null one, returns
 * null.
 */
package com.huawei.dragdrop.settings;

import android.content.ActivityNotFoundException;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.log.AppLog;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;

/**
 * Hw drag drop Provider in settings to provider service.
 *
 */
public class DragDropForSettingProvider extends ContentProvider {
    private static final String TAG = "DragDropForSettingProvider";

    private static final String METHOD_CHECK_MENU_STATE = "checkMenuIsSupportToShow";

    private static final String METHOD_UPDATE_SETTINGS_ACTIVITY = "updateSettingsActivity";

    private static final String KEY_IS_SUPPORT = "IS_SUPPORT";

    /**
     * Read once when the class loads; false if the property is absent.
     */
    public static final boolean isSupportDragDrop = SystemPropertiesEx.getBoolean(
        "hw_mc.multidevice.hwdragdrop_enable", false);

    /**
     * User id of the running process, read once when the class loads.
     */
    public static int userId = UserHandleEx.myUserId();

    @Override
    public boolean onCreate() {
        AppLog.logInfo(TAG, "onCreate");
        return false;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (method == null) {
            return null;
        }
        AppLog.logInfo(TAG, "call methods = ", method);
        Bundle bundle = null;
        // The arg must be non-empty, though its value is otherwise unused. With a null or empty
        // arg no bundle is built and the call returns null.
        if (METHOD_CHECK_MENU_STATE.equals(method) && !TextUtils.isEmpty(arg)) {
            bundle = new Bundle();
            AppLog.logInfo(TAG, "isSupportToShow = ", isSupportDragDrop);
            if (isSupportDragDrop) {
                AppLog.logInfo(TAG, "user id = ", userId);
                // Support is reported only for user 0. For example, a secondary user with id 10
                // gets false even when the property is true.
                bundle.putBoolean(KEY_IS_SUPPORT, userId == 0);
            } else {
                bundle.putBoolean(KEY_IS_SUPPORT, false);
            }
        }
        if (METHOD_UPDATE_SETTINGS_ACTIVITY.equals(method)
            && DragDropSettingsForSettings.isForeground) {
            Intent intent = new Intent();
            intent.setClass(getContext(), DragDropSettingsForSettings.class);
            // NEW_TASK is required because the activity is started from a provider context rather
            // than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppLog.logWarn(TAG, "start activity failed, ActivityNotFoundException.");
            }
        }
        // Null for "updateSettingsActivity" and for unrecognised methods; only the menu check
        // returns data.
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        AppLog.logInfo(TAG, "query");
        return null;
    }

    @Override
    public String getType(Uri uri) {
        AppLog.logInfo(TAG, "getType");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        AppLog.logInfo(TAG, "insert");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        AppLog.logInfo(TAG, "delete");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
        String[] selectionArgs) {
        AppLog.logInfo(TAG, "update");
        return 0;
    }
}
