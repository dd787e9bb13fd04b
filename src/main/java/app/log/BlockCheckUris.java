/*
 * Holds one fixed content URI, parsed once when the class loads.
 */
package app.log;

import android.net.Uri;

public class BlockCheckUris {

    public static final Uri BLOCK_CHECK_URL =
            Uri.parse("content://com.huawei.systemmanager.BlockCheckProvider/checkurl/0");
}
