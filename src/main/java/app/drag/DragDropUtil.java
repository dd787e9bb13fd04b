package app.drag;

import static app.tips.util.TipsUtils.appContext;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import app.dragdrop.data.DragData.DragDropItem;
import app.log.AppLog;
import app.log.BlockCheckUris;
import app.log.ClipDataUtils;

import com.huawei.distributedpasteboard.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Toolbox class.
 */
public class DragDropUtil {
    private static final String TAG = "DragDropUtil";

    private static final String COMMON_UTIL_TAG = "CommonUtil";

    private static final String CARD_TYPE_FLAG = "ContentType";

    private static final String BUNDLE_URI_KEY = "hw_drag_drop_text_file";

    private static final String DIR_COUNT_KEY = "filemanagerdirnum";

    private static final String FILE_DIR_CARD_TYPE = "filemanagerdir";

    private static final String WPS_LABEL_KEY = "hw_drag_text_wps_label";

    private static final String CACHE_SUFFIX = "/.dragdrop_template/";

    private static final String TEMP_FILE_NAME = "Remote/temp";

    /**
     * 2 GiB, i.e. 2147483648 bytes, held back from the free space reported by getRemainSpace. The
     * trailing L makes the last multiplication a long one; with only int factors the product would
     * overflow to -2147483648.
     */
    private static final long MAX_FILE_SIZE = 2 * 1024 * 1024 * 1024L;

    private static final String LINK_URL_KEY = "LinkUrl";

    private static final String URL_RESULT_SUM = "result";

    public static final List<String> textCodeExtensions = Arrays
            .asList(".ini", ".sub", ".ass", ".ssa", ".jad", ".c", ".conf", ".cpp", ".h", ".java", ".prop", ".rc", ".sh",
                    ".jsp", ".asp", ".php", ".msg", ".js");

    public static final List<String> htmlExtensions = Arrays.asList(".dhtml", ".shtml", ".htm", ".html");

    public static final List<String> xmlExtensions = Arrays.asList(".xml", ".xhtml");

    public static final List<String> textExtensions = Arrays.asList(".txt", ".text", "text/plain");

    public static final List<String> calendarExtensions = Arrays.asList(".ics", ".vcs");

    public static final List<String> contactExtensions = Arrays.asList(".vcf", "text/x-vcard");

    public static final List<String> archiveExtensions = Arrays
            .asList(".bz", ".bz2", ".gtar", ".tar", ".tgz", ".z", ".jar", ".gz", ".rar", ".zip", ".7z");

    public static final List<String> audioExtensions = Arrays
            .asList(".imy", ".aac", ".amr", ".mid", ".mpga", ".mxmf", ".rtttl", ".rtx", ".smf", ".wav", ".wma", ".ota",
                    ".xmf", ".ogg", ".pls", ".qcp", ".mmf", ".ra", ".ram", ".midi", ".m3u", ".m4a", ".m4b", ".m4p",
                    ".awb", ".mp2", ".mp3", ".au", ".ac3", ".mka", ".flac", ".aif", ".aiff", ".aifc", ".ape", ".rm",
                    ".oga", ".wpl");

    public static final List<String> imageExtensions = Arrays
            .asList(".png", ".raw", ".wbmp", ".bmp", ".gif", ".jpeg", ".mpo", ".jpg", ".jpe", ".cr2", ".psd", ".heic",
                    ".heif", ".arw", ".dng", ".webp", ".ico");

    public static final List<String> videoExtensions = Arrays
            .asList(".3gpp2", ".m4u", ".m4v", ".mov", ".mp4", ".mpe", ".mpeg", ".mpg4", ".mkv", ".webm", ".3gpp", ".asf",
                    ".asx", ".avi", ".flv", ".m2ts", ".3g2", ".wmv", ".mpg", ".3gp", ".rv", ".ts", ".divx", ".f4v",
                    ".rmvb");

    public static final List<String> presentationExtensions = Arrays
            .asList(".pot", ".potx", ".ppsx", ".pps", ".ppt", ".pptx", ".pptm", ".ppsm", ".potm", ".dps", ".dpt");

    public static final List<String> spreadsheetExtensions = Arrays
            .asList(".xlt", ".xltx", ".csv", ".xls", ".xlsx", ".xlsm", ".xltm", ".et");

    public static final List<String> documentExtensions = Arrays
            .asList(".docx", ".doc", ".docm", ".dotm", ".wpt", ".dotx", ".dot", ".rtf", ".wps");

    public static final List<String> apkExtensions = Arrays.asList(".apk");

    public static final List<String> logExtensions = Arrays.asList(".log");

    public static final List<String> chmExtensions = Arrays.asList(".chm");

    public static final List<String> pdfExtensions = Arrays.asList(".pdf");

    public static final List<String> streamVideoExtensions = Arrays.asList(".mp4", ".webm", ".mkv", ".mov", ".ts");

    /**
     * Keyed by whole extension lists, and iterated in unspecified HashMap order. No extension
     * appears in two key lists, so the order does not change which icon is found. Keep it that way
     * when adding entries. Image and stream-video lists are not keys, so those files get the
     * unknown icon from getIconResourceId.
     */
    public static final Map<List<String>, Integer> iconByTypeMap = new HashMap<List<String>, Integer>() {
        {
            put(apkExtensions, R.drawable.ic_file_apk);
            put(archiveExtensions, R.drawable.ic_file_zip);
            put(textExtensions, R.drawable.ic_file_txt);
            put(audioExtensions, R.drawable.ic_file_audio);
            put(videoExtensions, R.drawable.ic_file_video);
            put(textCodeExtensions, R.drawable.ic_file);
            put(htmlExtensions, R.drawable.ic_file_html);
            put(xmlExtensions, R.drawable.ic_file_xml);
            put(logExtensions, R.drawable.ic_file_log);
            put(chmExtensions, R.drawable.ic_file);
            put(calendarExtensions, R.drawable.ic_file_calender);
            put(contactExtensions, R.drawable.ic_file_contact);
            put(pdfExtensions, R.drawable.ic_file_pdf);
            put(presentationExtensions, R.drawable.ic_file_ppt);
            put(documentExtensions, R.drawable.ic_file_word);
            put(spreadsheetExtensions, R.drawable.ic_file_excel);
        }
    };

    /**
     * Whitelist of extras a link card intent may carry. isValidItemIntentKeys rejects the intent
     * if any other key is present.
     */
    public static final Set<String> reservedIntentKeys = new HashSet<String>() {
        {
            add(CARD_TYPE_FLAG);
            add(LINK_URL_KEY);
            add("Title");
            add("Description");
            add("ThumbData");
            add("AppIcon");
            add("AppName");
            add(BUNDLE_URI_KEY);
        }
    };

    /**
     * Read the text stored in the temporary remote cache file.
     *
     * @return the cached text, empty if it could not be read
     */
    public static String readTextFromCache() {
        // Text already read before an IOException is still returned. A missing file yields an
        // empty string.
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;

        try {
            File file = new File(getCacheDirPath(appContext) + TEMP_FILE_NAME);
            // The file is decoded as UTF-8, so callers of saveFileToCache must write UTF-8 bytes
            // for the text to round-trip.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            char[] buf = new char[1024 * 4];
            int n = 0;
            while (-1 != (n = reader.read(buf))) {
                buffer.append(buf, 0, n);
            }
        } catch (FileNotFoundException exception) {
            AppLog.logWarn(TAG, "readTextFromCache FileNotFoundException");
        } catch (IOException exception) {
            AppLog.logWarn(TAG, "readTextFromCache IOException");
        } finally {
            closeQuietly(reader);
        }
        return buffer.toString();
    }

    /**
     * Append the content to the temporary remote cache file.
     *
     * @param content the content to be cached
     */
    public synchronized static void saveFileToCache(byte[] content) {
        // Each call appends to the same file. Content accumulates until the file is deleted, and
        // readTextFromCache returns everything appended so far.
        BufferedOutputStream bufferedOutputStream = null;
        FileOutputStream outputStream = null;
        try {
            // Directory and file name must stay in step with TEMP_FILE_NAME used by
            // readTextFromCache. getCacheDirPath already ends with '/'.
            File destFileDir = new File(getCacheDirPath(appContext) + "Remote/");
            if (!destFileDir.exists()) {
                if (!destFileDir.mkdirs()) {
                    AppLog.logWarn(TAG, "saveFileToCache mkdirs failed");
                    return;
                }
            }
            File file = new File(destFileDir, "temp");
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    AppLog.logWarn(TAG, "saveFileToCache createNewFile failed");
                    return;
                }
            }

            outputStream = new FileOutputStream(file, true);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(content);
        } catch (FileNotFoundException e) {
            AppLog.logWarn(TAG, "saveFileToCache FileNotFoundException");
        } catch (IOException e) {
            AppLog.logWarn(TAG, "saveFileToCache IOException");
        } finally {
            // The buffered stream is closed first so its pending bytes are flushed into the file
            // stream. The second close of the underlying stream then has nothing left to do.
            closeQuietly(bufferedOutputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * Check whether the uri is empty.
     *
     * @param uri The uri to be checked
     * @return True if no uri, false otherwise
     */
    public static boolean isUriEmpty(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return true;
        }
        return false;
    }

    /**
     * Check whether the intent is valid card intent or not.
     *
     * @param intent   dragdrop intent.
     * @param verifyNetwork true if the network verification is required(the black list verification), false otherwise.
     * @return ture if the intent is valid, false otherwise.
     */
    public static boolean isValidLinkIntent(Intent intent, boolean verifyNetwork) {
        // Directory, apk and wps cards skip both the key whitelist and the url checks. The intent
        // must not be null.
        if (FILE_DIR_CARD_TYPE.equals(intent.getType()) || intent.hasExtra("transit_apk_pkg_name")
                || intent.hasExtra(WPS_LABEL_KEY)) {
            // directory, apk or wps card intent, return success
            return true;
        }
        if (!isValidItemIntentKeys(intent)) {
            return false;
        }

        String linkUrl = ClipDataUtils.getStringExtra(intent, LINK_URL_KEY);
        if (!isValidUrl(linkUrl)) {
            AppLog.logWarn(TAG, "the link url is invalid.");
            return false;
        }

        if (!verifyNetwork) {
            AppLog.logDebug(TAG, "networking verification is not performed.");
            return true;
        }

        // network verification
        int result = getUrlCheckResult(appContext, linkUrl);
        AppLog.logDebug(TAG, "isValidLinkUrl getUrlCheckResult result: " + result);
        // Only -2 (check failed) and 1 or more (url found in the block list) reject the link. 0
        // and any other negative value let it through.
        if (result == -2 || result >= 1) {
            AppLog.logWarn(TAG, "isValidItemIntent false, the link url in the intent is invalid.");
            return false;
        }

        return true;
    }

    /**
     * Get the result of searching whether the url exists in the interception library.
     *
     * @param context the context.
     * @param url     the url to be checked.
     * @return 0 is not exist, other is exist, return -2 if common exception occurs.
     */
    private static int getUrlCheckResult(Context context, String url) {
        AppLog.logDebug(TAG, "isValidLinkUrl getUrlCheckResult begin");
        if (context == null || context.getContentResolver() == null) {
            AppLog.logWarn(COMMON_UTIL_TAG,
                    "getUrlCheckResult return default, the context or the content resolver is null.");
            return -2;
        }
        // With no active wifi or cellular network the check is skipped and reported as "not
        // found", so the link is accepted.
        if (!isNetworkAvailable(context)) {
            AppLog.logWarn(COMMON_UTIL_TAG, "getUrlCheckResult return 0, the network is not available.");
            return 0;
        }

        Uri uri = BlockCheckUris.BLOCK_CHECK_URL;
        if (!ClipDataUtils.isProviderUriAvailable(context, uri)) {
            AppLog.logWarn(COMMON_UTIL_TAG, "getUrlCheckResult return default, the uri is invalid.");
            return -2;
        }
        // The url is passed as the projection argument, which is how this provider receives the
        // value to look up. Try-with-resources closes the cursor on every return path, including
        // the early return inside.
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{url}, null, null, null)) {
            if (cursor != null) {
                // Exactly one row is expected. Zero or several rows are treated like a failed
                // check (-2), while a null cursor counts as "not found" (0).
                if (cursor.getCount() == 1) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(URL_RESULT_SUM);
                        if (index >= 0) {
                            try {
                                return cursor.getInt(index);
                            } catch (CursorIndexOutOfBoundsException cursorIndexException) {
                                AppLog.logWarn(COMMON_UTIL_TAG,
                                        "getUrlCheckResult occurs CursorIndexOutOfBoundsException.");
                            }
                        }
                    } else {
                        AppLog.logWarn(COMMON_UTIL_TAG, "getUrlCheckResult cursor is illegal.");
                    }
                } else {
                    AppLog.logWarn(COMMON_UTIL_TAG, "getUrlCheckResult cursor is illegal.");
                }
            } else {
                AppLog.logWarn(COMMON_UTIL_TAG, "getUrlCheckResult cursor is null return 0.");
                return 0;
            }
            return -2;
        } catch (SQLiteException sqLiteException) {
            AppLog.logWarn(COMMON_UTIL_TAG, "getUrlCheckResult SQLiteException");
        } catch (IllegalArgumentException argumentException) {
            AppLog.logWarn(COMMON_UTIL_TAG, "getUrlCheckResult IllegalArgumentException");
        } catch (SecurityException securityException) {
            AppLog.logWarn(COMMON_UTIL_TAG, "getUrlCheckResult SecurityException");
        } catch (Exception exception) {
            AppLog.logWarn(COMMON_UTIL_TAG, "getUrlCheckResult common exception.");
        }
        return -2;
    }

    /**
     * Check whether the active network is a wifi or cellular network.
     *
     * @param context the context.
     * @return true if such a network is available, false otherwise.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager == null) {
            AppLog.logWarn(COMMON_UTIL_TAG, "isNetworkAvailable false, the connectivityManager is null.");
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            AppLog.logWarn(COMMON_UTIL_TAG, "isNetworkAvailable false, the network is null.");
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            AppLog.logWarn(COMMON_UTIL_TAG, "isNetworkAvailable false, the network capabilities is null.");
            return false;
        }
        // Only wifi or cellular transports count; an active network of any other transport is
        // reported as unavailable.
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * Check whether the intent keys is valid in dragdrop scene.
     * Intent should only contain reservedIntentKeys in DragDropUtil and LINK_URL_KEY must exist.
     * @param intent the intent to be checked.
     * @return true if the intent is valid, false otherwise.
     */
    public static boolean isValidItemIntentKeys(Intent intent) {
        String errMsg;
        Bundle itemIntentBundle = intent.getExtras();
        if (itemIntentBundle == null) {
            errMsg = "isValidItemIntent false, the bundle in the intent is null and the intent is invalid.";
        } else {
            Set<String> extraKeys = itemIntentBundle.keySet();
            if (extraKeys == null) {
                errMsg = "isValidItemIntent false, the extraKeys is null and the intent is invalid.";
            } else if (!extraKeys.contains(LINK_URL_KEY)) {
                errMsg = "isValidItemIntent false, the intent does not contain LinkUrl key.";
            } else {
                // Every key must be whitelisted. A single extra key outside reservedIntentKeys
                // rejects the whole intent, even when LinkUrl is valid.
                for (String extraKey : extraKeys) {
                    if (!reservedIntentKeys.contains(extraKey)) {
                        AppLog.logWarn(TAG, "isValidItemIntent false, the intent contains invalid key: " + extraKey);
                        return false;
                    }
                }
                return true;
            }
        }
        AppLog.logWarn(TAG, errMsg);
        return false;
    }

    /**
     * Close the closed, and will not throw warning.
     *
     * @param closed The object to close
     */
    public static void closeQuietly(Closeable closed) {
        // A null argument is logged and ignored, so callers may pass streams that were never
        // opened.
        if (closed == null) {
            AppLog.logWarn(TAG, "close closed is null");
            return;
        }
        try {
            closed.close();
        } catch (IOException exception) {
            AppLog.logWarn(TAG, "close IOException");
        } catch (Exception exception) {
            AppLog.logWarn(TAG, "close Exception");
        }
    }

    /**
     * Encode bitmap type extra of intent to prepare data to be send.
     *
     * @param intent   The notifying intent
     * @param keyExtra The key of bitmap extra
     */
    public static void encodeBitmapExtra(Intent intent, String keyExtra) {
        Bitmap bitmap = (Bitmap) ClipDataUtils.getParcelableExtra(intent, keyExtra);
        if (bitmap != null) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // The Parcelable bitmap under keyExtra is replaced by a Base64 string of a quality-80
            // JPEG under the same key. JPEG drops any alpha channel. restoreBitmapExtra reverses
            // this.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bo);
            // NO_WRAP keeps the string free of line breaks and must match the flag used in
            // decodeBitmapFromString.
            java.util.Optional.of(Base64.encodeToString(bo.toByteArray(), Base64.NO_WRAP))
                    .ifPresent(bitmapString -> intent.putExtra(keyExtra, bitmapString));
        }
    }

    /**
     * Decode bitmap data string to a bitmap instance.
     *
     * @param bitmapString The received bitmap byte string
     * @return The instance of Bitmap
     */
    public static Optional<Bitmap> decodeBitmapFromString(String bitmapString) {
        if (bitmapString == null) {
            AppLog.logWarn(TAG, "The given bitmapString is null, decodeBitmapFromString error.");
            return Optional.empty();
        }
        byte[] decodeBytes = null;
        try {
            decodeBytes = Base64.decode(bitmapString, Base64.NO_WRAP);
        } catch (IllegalArgumentException argumentException) {
            AppLog.logWarn(TAG, "obtainFromBytesString IllegalArgumentException");
        } catch (Exception exception) {
            AppLog.logWarn(TAG, "obtainFromBytesString common exception");
        }
        if (decodeBytes == null) {
            AppLog.logWarn(TAG, "The decoded byte array is null, decodeBitmapFromString error.");
            return Optional.empty();
        }
        ByteArrayInputStream is = new ByteArrayInputStream(decodeBytes);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, which matches the JPEG
        // produced by encodeBitmapExtra.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Empty when the bytes are not a decodable image.
        return Optional.ofNullable(BitmapFactory.decodeStream(is, null, options));
    }

    /**
     * Restore bitmap type extra of intent for receiver to use the data more conveniently.
     *
     * @param intent   The notifying intent
     * @param keyExtra The key of bitmap extra
     */
    public static void restoreBitmapExtra(Intent intent, String keyExtra) {
        String bitmapString = intent.getStringExtra(keyExtra);
        if (!TextUtils.isEmpty(bitmapString)) {
            // If decoding fails, the Base64 string stays in the extra unchanged.
            decodeBitmapFromString(bitmapString).ifPresent(bitmap -> intent.putExtra(keyExtra, bitmap));
        }
    }

    /**
     * Get the path of the directory to cache the file for sharing.
     *
     * @param context context
     * @return the path of the directory to cache the file for sharing.
     */
    public static String getCacheDirPath(Context context) {
        String cacheDirPath;
        // Up to API 29 the app's external cache directory is used; later versions use a directory
        // under the public Downloads folder. Either path ends with CACHE_SUFFIX, so names can be
        // appended directly.
        if (Build.VERSION.SDK_INT <= 29) {
            cacheDirPath = context.getExternalCacheDir().toString() + CACHE_SUFFIX;
        } else {
            cacheDirPath = getDownloadCacheDirPath();
        }
        return cacheDirPath;
    }

    /**
     * Delete a file, or a directory together with its content.
     *
     * @param dir the file or directory to be deleted
     * @return true if the given file is gone, false otherwise
     */
    public static boolean deleteRecursively(File dir) {
        // A null or already missing path counts as deleted.
        if (dir == null || !dir.exists()) {
            AppLog.logInfo(TAG, "file not exist");
            return true;
        }
        if (!dir.isDirectory()) {
            return deleteFile(dir);
        }

        // listFiles returns null on an I/O error. Deleting the directory is still attempted and
        // then fails if it is not empty.
        File[] children = dir.listFiles();
        if (children == null) {
            return deleteFile(dir);
        }
        // Results for children are ignored. The return value reflects only the final delete, which
        // fails while any child remains.
        for (File child : children) {
            deleteRecursively(child);
        }
        return deleteFile(dir);
    }

    /**
     * Delete a single file.
     *
     * @param file the file to be deleted
     * @return true if the file does not exist or was deleted, false otherwise
     */
    public static boolean deleteFile(File file) {
        // The file must not be null.
        if (!file.exists()) {
            return true;
        }
        boolean result = false;
        try {
            result = file.delete();
        } catch (SecurityException securityException) {
            AppLog.logWarn(TAG, "delete file failed.");
        }
        return result;
    }

    /**
     * Get a dimension in pixels, or 0 if it is unavailable.
     *
     * @param context context
     * @param stringId dimension resource id
     * @return the dimension in pixels
     */
    public static int getDimensionOrZero(Context context, int stringId) {
        try {
            if (context != null) {
                return context.getResources().getDimensionPixelSize(stringId);
            } else {
                AppLog.logWarn(TAG, "context is null.");
            }
        } catch (Resources.NotFoundException resourceException) {
            AppLog.logWarn(TAG, "get dimension failed.");
        }
        return 0;
    }

    /**
     * Check whether the Intent has both text & extra bundle.
     *
     * @param item which may contain bundle intent.
     * @return true only if the Intent has both text & extra bundle;otherwise will return false.
     */
    public static boolean hasTextAndBundleIntent(ClipData.Item item) {
        return item != null && item.getText() != null
                && item.getIntent() != null && ClipDataUtils.getExtras(item.getIntent()) != null;
    }

    /**
     * Get item data(text or link) type.
     *
     * @param dataItem app template item
     * @return data item type
     */
    public static int getDataItemType(DragDropItem dataItem) {
        AppLog.logInfo(TAG, "getDataItemType");
        int IMAGE = 1;
        int VIDEO = 2;
        int FOLDER_OR_FILE = 3;
        int FILE_DIR = 4;
        int LINK = 5;
        final int UNKNOWN = 6;
        if (dataItem == null || dataItem.clipItem == null) {
            AppLog.warnTagged(TAG, "Item is null, getDataItemType will return unknown type.");
            return UNKNOWN;
        }
        // Checked before the text test, so a link card that also carries text is typed as a link.
        // Return codes: 0 text, 1 image, 2 video, 3 other known file, 4 directory card, 5 link, 6
        // unknown.
        if (isLinkUrlCard(dataItem)) {
            AppLog.logDebug(TAG, "getDataItemType is link url item.");
            return LINK;
        } else if (TextUtils.isEmpty(dataItem.clipItem.getHtmlText()) && TextUtils.isEmpty(dataItem.clipItem.getText())) {
            // Directory cards are recognised by intent type before the uri is looked at, so they
            // need no uri.
            if (isFileDir(dataItem)) {
                AppLog.logDebug(TAG, "getDataItemType is file dir.");
                return FILE_DIR;
            }
            // treat as a file, folder or a stream video type
            Uri uri = dataItem.clipItem.getUri();
            if (uri == null) {
                AppLog.warnTagged(TAG, "Uri is null, getDataItemType will return unknown type.");
                return UNKNOWN;
            }
            String uriString = uri.toString();
            // Media-store video uris are typed from their prefix without looking up a file name.
            if (!TextUtils.isEmpty(uriString) && uriString.startsWith("content://media/external/video/media")) {
                AppLog.logDebug(TAG, "getDataItemType is video.");
                return VIDEO;
            }
            String extension = getFileExtension(uri);
            // image/video file type
            AppLog.logInfo(TAG, "getFileItemTypeInternal");
            int fileItemType = UNKNOWN;
            Set<List<String>> typeList = iconByTypeMap.keySet();
            String realExtension = extension.toLowerCase(Locale.ROOT);
            // Image and video lists are tested before the icon map, so a video extension yields
            // VIDEO rather than FOLDER_OR_FILE. Any other extension found in a map key yields
            // FOLDER_OR_FILE, and an unmatched one stays UNKNOWN.
            if (imageExtensions.contains(realExtension)) {
                fileItemType = IMAGE;
            } else if (videoExtensions.contains(realExtension)) {
                fileItemType = VIDEO;
            } else {
                for (List<String> subTypes : typeList) {
                    if (subTypes.contains(realExtension)) {
                        fileItemType = FOLDER_OR_FILE;
                        break;
                    }
                }
            }
            AppLog.logInfo(TAG, "getFileItemType: " + fileItemType);
            String uriString2 = uri.toString();
            boolean isImageResult = false;
            if ((!TextUtils.isEmpty(uriString2) && uriString2.startsWith("content://media/external/images/media"))
                    || ClipDataUtils.isImageUri(uriString2)) {
                isImageResult = true;
            }

            if (isImageResult && fileItemType == IMAGE) {
                AppLog.logDebug(TAG, "getDataItemType is image.");
                return IMAGE;
            }
            AppLog.logInfo(TAG, "getDataItemType: " + fileItemType);
            return fileItemType;
        } else {
            AppLog.logDebug(TAG, "getDataItemType is text.");
            return 0;
        }
    }

    /**
     * Get file type of item to display differently.
     *
     * @param item dragdrop item
     * @return resource id of item icon
     */
    public static int getIconResourceId(DragDropItem item) {
        if (item.clipItem == null) {
            return R.drawable.ic_file_unknown;
        }
        // Text content takes precedence over any uri the item also carries. The item itself must
        // not be null.
        if (!TextUtils.isEmpty(item.clipItem.getHtmlText()) || !TextUtils.isEmpty(item.clipItem.getText())) {
            // text content icon
            return R.drawable.ic_text_content;
        }
        // get icon of file type
        Uri uri = item.clipItem.getUri();
        if (isUriEmpty(uri)) {
            AppLog.logInfo(TAG, "getIconResourceId the given uri is null, will return file_unknown.");
            return R.drawable.ic_file_unknown;
        } else if (isFileDir(item)) {
            return R.drawable.ic_file_dir;
        }

        String fileName = getFileName(uri);
        if (TextUtils.isEmpty(fileName)) {
            AppLog.logInfo(TAG, "getIconResourceId the given uri has empty file name, will return file_unknown.");
            return R.drawable.ic_file_unknown;
        }
        String lowerExtension = getLowerExtension(fileName).toLowerCase(Locale.ROOT);
        // default icon
        int firstResId = R.drawable.ic_file_unknown;
        // The extension is compared with the dot included, so the list entries must keep their
        // leading dots.
        for (Map.Entry<List<String>, Integer> iconEntry : iconByTypeMap.entrySet()) {
            if (iconEntry.getKey().contains(lowerExtension)) {
                firstResId = iconByTypeMap.get(iconEntry.getKey());
                break;
            }
        }
        return firstResId;
    }

    /**
     * Check whether the item carries a link url and the link type of its intent is set.
     *
     * @param item the dragged item.
     * @return ture if the item is a link url card, false otherwise.
     */
    private static boolean isLinkUrlCard(DragDropItem item) {
        if (item == null || item.clipItem == null) {
            AppLog.logWarn(TAG, "isLinkUrlCard error, the given item is invalid.");
            return false;
        }
        // A link card needs both a non-empty LinkUrl and ContentType equal to 1.
        return hasLinkUrl(item) && isTypeFlagSet(item.clipItem.getIntent());
    }

    /**
     * Check whether the intent of the item carries a link url.
     *
     * @param item the dragged item.
     * @return ture if a link url exists, false otherwise.
     */
    public static boolean hasLinkUrl(DragDropItem item) {
        if (item == null || item.clipItem == null) {
            AppLog.logWarn(TAG, "hasLinkUrl false, the given item is invalid.");
            return false;
        }
        Intent intent = item.clipItem.getIntent();
        if (intent == null) {
            AppLog.logInfo(TAG, "hasLinkUrl false, the given item's intent is null.");
            return false;
        }
        return !TextUtils.isEmpty(ClipDataUtils.getStringExtra(intent, LINK_URL_KEY));
    }

    /**
     * Check whether the given url is valid.
     *
     * @param url the url to check
     * @return true if the url is valid, false otherwise.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            AppLog.logInfo(TAG, "The url is null or empty, url invalid.");
            return false;
        }
        // Beyond being non-empty, the url must be accepted by URLUtil.isValidUrl, which checks for
        // a recognised scheme prefix.
        return URLUtil.isValidUrl(url);
    }

    /**
     * Check whether the dragdrop data is transform as dir or not.
     *
     * @param item dragdrop data
     * @return whether the data is transform as dir or not
     */
    public static boolean isFileDir(DragDropItem item) {
        // The item must not be null; a missing clip item, intent or type counts as not a
        // directory.
        if (item.clipItem != null && item.clipItem.getIntent() != null
                && item.clipItem.getIntent().getType() != null) {
            return FILE_DIR_CARD_TYPE.equals(item.clipItem.getIntent().getType());
        }
        return false;
    }

    /**
     * Get the count information of directory, if the given item is not a file dir, empty string will be returned.
     *
     * @param context the context.
     * @param item    the item to be parsed
     * @return folder counts
     */
    public static String getDirItemCountText(Context context, DragDropItem item) {
        if (context == null) {
            return "";
        }
        if (!(item.clipItem != null && item.clipItem.getIntent() != null
                && item.clipItem.getIntent().getType() != null)) {
            return "";
        }
        // -1 marks a missing count, and then no text is shown. The type is only required to be
        // non-null here, not to equal the directory card type.
        int dirItemCount = item.clipItem.getIntent().getIntExtra(DIR_COUNT_KEY, -1);
        if (dirItemCount < 0) {
            return "";
        }
        // The count serves both as plural quantity and as format argument.
        return context.getResources().getQuantityString(R.plurals.file_manager_dir_nums, dirItemCount, dirItemCount);
    }

    /**
     * Get the cache directory path under the public downloads directory.
     *
     * @return the path, or null if it could not be resolved
     */
    public static String getDownloadCacheDirPath() {
        String downloadsPublicDirectoryPath = null;
        try {
            // The canonical path resolves symbolic links. On IOException null is returned and
            // callers receive no directory.
            downloadsPublicDirectoryPath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getCanonicalPath() + File.separator + "com.huawei.distributedpasteboard"
                            + File.separator + "cache" + CACHE_SUFFIX;
        } catch (IOException exception) {
            AppLog.warnTagged(TAG, "DragFileMgr getDownLoadPath IOException");
        }

        return downloadsPublicDirectoryPath;
    }

    /**
     * The method is used to get the cache directory remaining capacity
     *
     * @param context The context
     * @return The Remaining size
     */
    public static long getRemainSpace(Context context) {
        String cacheDirPath;
        if (Build.VERSION.SDK_INT <= 29) {
            cacheDirPath = context.getExternalCacheDir().toString() + CACHE_SUFFIX;
        } else {
            cacheDirPath = getDownloadCacheDirPath();
        }
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            try {
                AppLog.logInfo(TAG, "gen new CacheDir");
                if (!cacheDir.mkdirs()) {
                    AppLog.logWarn(TAG, "mkdirs failure");
                }
            } catch (SecurityException exception) {
                AppLog.logWarn(TAG, "genCacheDir error.");
            }
        }
        // If the directory still does not exist after mkdirs, getFreeSpace returns 0, so the
        // result is 0.
        long sizeInLong = cacheDir.getFreeSpace();
        AppLog.logInfo(TAG, "getRemainSpace: " + sizeInLong);
        // Reports free space minus the 2 GiB reserve, never negative. For example, 5368709120
        // bytes free gives 3221225472, and anything up to 2147483648 bytes free gives 0.
        if (sizeInLong > MAX_FILE_SIZE) {
            sizeInLong = sizeInLong - MAX_FILE_SIZE;
        } else {
            sizeInLong = 0;
        }
        return sizeInLong;
    }

    /**
     * Convert byte number to readable size.
     *
     * @param size size in long format
     * @return text about size status.
     */
    public static String formatFileSize(long size) {
        String fileSizeString;
        // Decimal units (1000, not 1024), truncated at each step. For example, 1536000 gives 1536
        // KB and then "1MB". No unit above GB exists, so 5000000000000 gives "5000GB". Negative
        // sizes are printed as bytes.
        if (size < 1000) {
            fileSizeString = size + "B";
        } else {
            long sizeKb = size / 1000;
            if (sizeKb < 1000) {
                fileSizeString = sizeKb + "KB";
            } else {
                long sizeMb = sizeKb / 1000;
                if (sizeMb < 1000) {
                    fileSizeString = sizeMb + "MB";
                } else {
                    long sizeGb = sizeMb / 1000;
                    fileSizeString = sizeGb + "GB";
                }
            }
        }
        return fileSizeString;
    }

    /**
     * Get lower case extension of given file name.
     *
     * @param fileName example.txt, gets .txt
     * @return extension in lower case
     */
    public static String getLowerExtension(String fileName) {
        String extension = "";
        // The extension includes the dot and is taken after the last dot. For example, "a.tar.gz"
        // gives ".gz", ".bashrc" gives ".bashrc", and a name without a dot gives "".
        if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf(".") != -1) {
            extension = fileName.substring(fileName.lastIndexOf("."));
        }
        return extension.toLowerCase(Locale.ROOT);
    }

    /**
     * Get the file name of the resource behind the uri.
     *
     * @param uri the uri of the resource
     * @return the file name, empty if none could be found
     */
    public static String getFileName(Uri uri) {
        Context context = appContext;
        String fileName;
        // Content uris take the provider's display name. Other uris take the text after the last
        // '/' of the path, so a path ending in '/' or lacking '/' gives "".
        if (ClipDataUtils.isContentUri(uri)) {
            fileName = ClipDataUtils.queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        } else {
            String path = uri.getPath();
            fileName = path != null && path.contains("/") ? path.substring(path.lastIndexOf("/") + 1) : "";
        }
        return fileName;
    }

    /**
     * Get the extension of the file
     *
     * @param uri Returns the URI to the resource data
     * @return String File extension
     */
    public static String getFileExtension(Uri uri) {
        AppLog.logInfo(TAG, "getFileItemType");
        String extension;
        Context context = appContext;
        if (ClipDataUtils.isContentUri(uri)) {
            String fileName = ClipDataUtils.queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
            // The extension keeps its dot and original case, and is empty when the name has no
            // dot.
            if (!fileName.contains(".")) {
                return "";
            }
            extension = fileName.substring(fileName.lastIndexOf("."));
        } else {
            if (!uri.toString().contains(".")) {
                return "";
            }
            extension = uri.toString().substring(uri.toString().lastIndexOf("."));
        }
        return extension;
    }

    /**
     * Check whether the bundle intent include file uri.
     *
     * @param item dragdrop item
     * @return if whether the bundle intent include file uri;otherwise will return false.
     */
    public static boolean hasFileUri(DragDropItem item) {
        if (item == null || item.clipItem == null) {
            AppLog.logWarn(TAG, "The item is null, hasFileUri return false.");
            return false;
        }
        Uri fileUri = null;
        Intent intent = item.clipItem.getIntent();
        // The bundled uri is consulted only when the item has text and the intent has extras.
        // Uri.parse does not return null, so any String stored under BUNDLE_URI_KEY makes the
        // result true.
        if (hasTextAndBundleIntent(item.clipItem) && ClipDataUtils.getExtras(intent) != null) {
            Bundle extras = ClipDataUtils.getExtras(intent);
            Objects.requireNonNull(extras);
            Object uriObj = extras.get(BUNDLE_URI_KEY);
            if (uriObj instanceof String) {
                fileUri = Uri.parse((String) uriObj);
            }
        }
        // A uri on the clip item itself is enough on its own.
        return (item.clipItem.getUri() != null ? item.clipItem.getUri() : fileUri) != null;
    }

    /**
     * Check whether the link type of the intent is set.
     *
     * @param intent the intent
     * @return true if type flag is set, false otherwise.
     */
    public static boolean isTypeFlagSet(Intent intent) {
        // A missing ContentType reads as 0 and so counts as not set; only the value 1 sets the
        // flag.
        return ClipDataUtils.getIntExtra(intent, CARD_TYPE_FLAG, 0) == 1;
    }
}
