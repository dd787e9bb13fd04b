/*
 * A content provider that returns data only through call(), answering three method names with
 * small bundles about the distributed pasteboard switch. Its insert, delete, update, getType and
 * query methods do nothing and return null or zero. The answers read their state from
 * PasteboardSettings and string resources each time, so the provider keeps no fields of its own.
 */
package com.huawei.distributedpasteboard.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import ui.PasteboardSettings;

import com.huawei.distributedpasteboard.R;

/**
 * Provides the pasteboard switch state and search data to the settings
 *
 */

public class SettingProvider extends ContentProvider {
    /**
     * Returning true marks the provider as loaded; there is nothing to set up because every answer
     * is computed on demand in call().
     */
    @Override
    public boolean onCreate() {
        return true;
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
    public int update(Uri uri, ContentValues values, String selection,
        String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * Builds a new bundle for each request, so callers never share results. "isShow" must match
     * exactly, while the other two names are compared ignoring case. Any other name returns the
     * shared Bundle.EMPTY rather than the fresh bundle.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("isShow".equals(method)) {
            result.putBoolean("isShow", PasteboardSettings.isSupported());
            return result;
        } else if ("getSummary".equalsIgnoreCase(method)) {
            boolean isEnabled;
            // Read at call time, so the summary follows the current switch state without any
            // notification.
            isEnabled = PasteboardSettings.isDistributeEnabled();
            result.putString("summary", getContext().getString(
                isEnabled ? R.string.pastedboard_switch_state_on
                : R.string.pastedboard_switch_state_off));
        } else if ("getDynamicSearchData".equalsIgnoreCase(method)) {
            result.putString("dynamic_title", getContext().getString(R.string.cross_device_clipboard));
            // These four keys describe an intent that opens SwitchSettingsActivity in this
            // package, with the package name taken from the running context.
            result.putString("dynamic_intent_action", "com.huawei.controlcenter.collaboration.EXTRA_SUB_SWITCHES");
            result.putString("dynamic_intent_target_class",
                    "com.huawei.distributedpasteboard.settings.SwitchSettingsActivity");
            result.putString("dynamic_intent_target_package", getContext().getPackageName());
        } else {
            return Bundle.EMPTY;
        }
        return result;
    }
}
