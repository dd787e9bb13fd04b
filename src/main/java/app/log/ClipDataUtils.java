package app.log;

import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.UserManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;

import com.huawei.common.data.ClipPayload;
import com.huawei.common.data.HwClipDataExtraData;
import com.huawei.common.data.HwClipDataItemExtraData;
import com.huawei.android.os.SystemPropertiesEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Helpers for clips, intents and content uris that the transfer station and the shared clipboard
 * both use. Intent extras are read safely: a malformed extra gives the default, never an
 * exception.
 */
public final class ClipDataUtils {
    /**
     * Characters a file name may not hold.
     */
    public static final char[] ILLEGAL_CHARS = {'\\', '/', ':', '*', '?', '"', '<', '>', '|'};

    /**
     * The characters {@link #randomString(int)} draws from.
     */
    public static final char[] fileNameChars =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

    private static final String TAG = "ClipDataUtils";

    private static final String CLIP_PACKAGE_KEY = "DistributedPasteboardSetPrimaryClipPkgName";

    /**
     * The provider that serves synced files on the receiving device.
     */
    private static final String PASTEBOARD_PROVIDER_AUTHORITY = "com.huawei.distributedpasteboard.provider";

    private static final SecureRandom RANDOM = new SecureRandom();

    private ClipDataUtils() {
    }

    /**
     * Returns the intent's action, or null for a null intent.
     */
    public static String getAction(Intent intent) {
        return intent == null ? null : intent.getAction();
    }

    /**
     * Returns the intent's extras, or null when there are none or they cannot be read.
     */
    public static Bundle getExtras(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getExtras();
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "getExtras failed to read the extras");
            return null;
        }
    }

    /**
     * Returns the string extra, or null when it is missing or cannot be read.
     */
    public static String getStringExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "getStringExtra failed to read the extras");
            return null;
        }
    }

    /**
     * Returns the int extra, or the default when it is missing or cannot be read.
     */
    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getIntExtra(key, defaultValue);
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "getIntExtra failed to read the extras");
            return defaultValue;
        }
    }

    /**
     * Returns the boolean extra, or the default when it is missing or cannot be read.
     */
    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(key, defaultValue);
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "getBooleanExtra failed to read the extras");
            return defaultValue;
        }
    }

    /**
     * Returns the parcelable extra, or null when it is missing or cannot be read.
     */
    public static Parcelable getParcelableExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getParcelableExtra(key);
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "getParcelableExtra failed to read the extras");
            return null;
        }
    }

    /**
     * Reads one column of the first row the uri gives.
     *
     * @return the value, or "" when there is none
     */
    public static String queryColumn(Context context, Uri uri, String column) {
        if (context == null || uri == null || TextUtils.isEmpty(column)) {
            return "";
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0 && !cursor.isNull(index)) {
                    String value = cursor.getString(index);
                    return value == null ? "" : value;
                }
            }
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "queryColumn failed");
        }
        return "";
    }

    /**
     * Returns the size in bytes of the content behind the uri, or -1 when it is unknown.
     */
    public static long getFileSize(Context context, Uri uri) {
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            return file.exists() ? file.length() : -1L;
        }
        String size = queryColumn(context, uri, OpenableColumns.SIZE);
        try {
            return TextUtils.isEmpty(size) ? -1L : Long.parseLong(size);
        } catch (NumberFormatException e) {
            AppLog.logWarn(TAG, "getFileSize NumberFormatException");
            return -1L;
        }
    }

    /**
     * Returns the MIME type the provider gives for the uri, or "" when it gives none.
     */
    public static String getMimeType(Context context, Uri uri) {
        if (context == null || uri == null) {
            return "";
        }
        try {
            String type = context.getContentResolver().getType(uri);
            return type == null ? "" : type;
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "getMimeType failed");
            return "";
        }
    }

    /**
     * Returns the reported content type of the uri: 1 image, 2 video, 3 any other file.
     */
    public static int getContentType(Context context, Uri uri) {
        String mimeType = getMimeType(context, uri);
        if (mimeType.startsWith("image/")) {
            return 1;
        }
        if (mimeType.startsWith("video/")) {
            return 2;
        }
        return 3;
    }

    /**
     * Returns the video's duration as shown to the user (for example "01:05"), or null when it
     * cannot be read.
     */
    public static String getVideoDuration(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(millis)) {
                return null;
            }
            return DateUtils.formatElapsedTime(Long.parseLong(millis) / 1000L);
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "getVideoDuration failed");
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                AppLog.logWarn(TAG, "getVideoDuration release failed");
            }
        }
    }

    /**
     * Returns the last-modified time in milliseconds, or 0 when it is unknown.
     */
    public static long getLastModified(Context context, Uri uri) {
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath()).lastModified();
        }
        try {
            String millis = queryColumn(context, uri, DocumentsContract.Document.COLUMN_LAST_MODIFIED);
            if (!TextUtils.isEmpty(millis)) {
                return Long.parseLong(millis);
            }
            String seconds = queryColumn(context, uri, MediaStore.MediaColumns.DATE_MODIFIED);
            if (!TextUtils.isEmpty(seconds)) {
                return Long.parseLong(seconds) * 1000L;
            }
        } catch (NumberFormatException e) {
            AppLog.logWarn(TAG, "getLastModified NumberFormatException");
        }
        return 0L;
    }

    /**
     * True when the content behind the uri can be opened for reading.
     */
    public static boolean isFileExists(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return descriptor != null;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException | RuntimeException e) {
            AppLog.logWarn(TAG, "isFileExists failed");
            return false;
        }
    }

    /**
     * True when the uri names a directory.
     */
    public static boolean isDirectoryUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath()).isDirectory();
        }
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(getMimeType(context, uri))) {
            return true;
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /**
     * True when a provider for the uri's authority is installed.
     */
    public static boolean isProviderUriAvailable(Context context, Uri uri) {
        if (context == null || uri == null || TextUtils.isEmpty(uri.getAuthority())) {
            return false;
        }
        return context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0) != null;
    }

    /**
     * Calls a provider method.
     *
     * @param uri the provider's uri or authority
     * @return the provider's reply, or null when the call fails
     */
    public static Bundle callProvider(Context context, String uri, String method, Bundle extras) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return null;
        }
        Uri providerUri = Uri.parse(uri.contains("://") ? uri : ContentResolver.SCHEME_CONTENT + "://" + uri);
        try {
            return context.getContentResolver().call(providerUri, method, null, extras);
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "callProvider failed: " + method);
            return null;
        }
    }

    /**
     * True for content uris.
     */
    public static boolean isContentUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    /**
     * True for document uris, whose last segment is an id rather than a file name.
     */
    public static boolean isSpecialUri(Uri uri) {
        if (!isContentUri(uri)) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        return segments.size() >= 2 && ("document".equals(segments.get(0)) || "tree".equals(segments.get(0)));
    }

    /**
     * True for uris that may be served to a peer: content uris with an authority.
     */
    public static boolean isAllowedUri(Uri uri) {
        return isContentUri(uri) && !TextUtils.isEmpty(uri.getAuthority());
    }

    /**
     * True for media-store image uris on any volume and for image documents of the media
     * documents provider.
     */
    public static boolean isImageUri(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        Uri uri = Uri.parse(uriString);
        if (!isContentUri(uri)) {
            return false;
        }
        if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return uri.getPathSegments().contains("images");
        }
        return "com.android.providers.media.documents".equals(uri.getAuthority())
                && uri.getLastPathSegment() != null && uri.getLastPathSegment().startsWith("image:");
    }

    /**
     * Rewrites an original uri into the uri a peer is given: the same authority and path under
     * the pasteboard provider, so every original uri gets its own.
     */
    public static Uri parseUri(String uriString) {
        Uri original = Uri.parse(uriString);
        Uri.Builder builder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(PASTEBOARD_PROVIDER_AUTHORITY);
        if (original.getAuthority() != null) {
            builder.appendPath(original.getAuthority());
        }
        String path = original.getEncodedPath();
        if (!TextUtils.isEmpty(path)) {
            builder.appendEncodedPath(path.startsWith("/") ? path.substring(1) : path);
        }
        return builder.build();
    }

    /**
     * Creates the directory and its parents when they do not exist.
     */
    public static void ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            AppLog.logWarn(TAG, "ensureDirectory path is empty");
            return;
        }
        File directory = new File(path);
        if (!directory.exists() && !directory.mkdirs()) {
            AppLog.logWarn(TAG, "ensureDirectory mkdirs failed");
        }
    }

    /**
     * Registers a new file in the media store and returns its content uri.
     *
     * @param directory the directory of the file, ending with a separator
     * @param fileName the file name
     * @return the uri, or empty when the media store does not take the file
     */
    public static Optional<Uri> createMediaFileUri(Context context, String directory, String fileName) {
        if (context == null || TextUtils.isEmpty(directory) || TextUtils.isEmpty(fileName)) {
            return Optional.empty();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.DATA, new File(directory, fileName).getPath());
        try {
            return Optional.ofNullable(context.getContentResolver()
                    .insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), values));
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "createMediaFileUri failed");
            return Optional.empty();
        }
    }

    /**
     * Returns the name without its extension: "a.tar.gz" gives "a.tar", "a" gives "a".
     */
    public static String getBaseName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dotIndex = fileName.lastIndexOf('.');
        return dotIndex == -1 ? fileName : fileName.substring(0, dotIndex);
    }

    /**
     * True for a non-empty path without parent-directory steps or NUL characters.
     */
    public static boolean isValidFilePath(String path) {
        if (TextUtils.isEmpty(path) || path.indexOf('\0') != -1) {
            return false;
        }
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the MIME types the clip's description declares.
     */
    public static String[] getMimeTypes(ClipData clipData) {
        ClipDescription description = clipData == null ? null : clipData.getDescription();
        if (description == null) {
            return new String[0];
        }
        String[] mimeTypes = new String[description.getMimeTypeCount()];
        for (int i = 0; i < mimeTypes.length; i++) {
            mimeTypes[i] = description.getMimeType(i);
        }
        return mimeTypes;
    }

    /**
     * Returns the package that wrote the clip, as its description extras name it, or "".
     */
    public static String getSourcePackage(ClipData clipData) {
        ClipDescription description = clipData == null ? null : clipData.getDescription();
        PersistableBundle extras = description == null ? null : description.getExtras();
        String packageName = extras == null ? null : extras.getString(CLIP_PACKAGE_KEY);
        return packageName == null ? "" : packageName;
    }

    /**
     * True when the clip item carries an intent.
     */
    public static boolean isIntentItem(ClipData.Item item) {
        return item != null && item.getIntent() != null;
    }

    /**
     * Sets the description's time stamp, which the framework keeps hidden.
     */
    public static void setTimestamp(ClipDescription description, long timestamp) {
        if (description == null) {
            return;
        }
        try {
            ClipDescription.class.getMethod("setTimestamp", long.class).invoke(description, timestamp);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            AppLog.logWarn(TAG, "setTimestamp failed");
        }
    }

    /**
     * Wraps a clip for another device: the clip, its label and extras as text, and the flag.
     *
     * @return the payload, or empty for a null or empty clip
     */
    public static Optional<ClipPayload> toPayload(ClipData clipData, int flag) {
        if (clipData == null || clipData.getItemCount() == 0) {
            return Optional.empty();
        }
        HwClipDataExtraData extraData = new HwClipDataExtraData();
        ClipDescription description = clipData.getDescription();
        CharSequence label = description == null ? null : description.getLabel();
        extraData.setLabel(label == null ? null : label.toString());
        ArrayMap<String, String> descriptionExtras = toStringMap(description == null ? null : description.getExtras());
        extraData.setPersistableBundleMap(descriptionExtras);
        List<HwClipDataItemExtraData> itemExtras = new ArrayList<>();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            Intent intent = clipData.getItemAt(i).getIntent();
            if (intent != null) {
                HwClipDataItemExtraData itemExtra = new HwClipDataItemExtraData();
                itemExtra.setIndex(i);
                itemExtra.setIntentAction(intent.getAction());
                itemExtra.setIntentBundleMap(toStringMap(getExtras(intent)));
                itemExtras.add(itemExtra);
            }
        }
        extraData.setItemExtraList(itemExtras);
        extraData.setHasExtraData(!descriptionExtras.isEmpty() || !itemExtras.isEmpty());
        return Optional.of(new ClipPayload(clipData, extraData, flag));
    }

    /**
     * Unwraps a payload.
     *
     * @param restoreExtras true to put back text extras the clip lost on the way
     * @return the clip, or empty when the payload holds none
     */
    public static Optional<ClipData> toClipData(ClipPayload payload, boolean restoreExtras) {
        if (payload == null || payload.clipData == null) {
            return Optional.empty();
        }
        ClipData clipData = payload.clipData;
        HwClipDataExtraData extraData = payload.extraData;
        if (restoreExtras && extraData != null && extraData.hasExtraData()) {
            ClipDescription description = clipData.getDescription();
            ArrayMap<String, String> descriptionExtras = extraData.getPersistableBundleMap();
            if (description != null && description.getExtras() == null && descriptionExtras != null
                    && !descriptionExtras.isEmpty()) {
                PersistableBundle extras = new PersistableBundle();
                for (int i = 0; i < descriptionExtras.size(); i++) {
                    extras.putString(descriptionExtras.keyAt(i), descriptionExtras.valueAt(i));
                }
                description.setExtras(extras);
            }
            List<HwClipDataItemExtraData> itemExtras = extraData.getItemExtraList();
            for (int i = 0; itemExtras != null && i < itemExtras.size(); i++) {
                HwClipDataItemExtraData itemExtra = itemExtras.get(i);
                int index = itemExtra.getIndex();
                Intent intent = index >= 0 && index < clipData.getItemCount()
                        ? clipData.getItemAt(index).getIntent() : null;
                ArrayMap<String, String> intentExtras = itemExtra.getIntentBundleMap();
                for (int j = 0; intent != null && intentExtras != null && j < intentExtras.size(); j++) {
                    if (!intent.hasExtra(intentExtras.keyAt(j))) {
                        intent.putExtra(intentExtras.keyAt(j), intentExtras.valueAt(j));
                    }
                }
            }
        }
        return Optional.of(clipData);
    }

    private static ArrayMap<String, String> toStringMap(BaseBundle bundle) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return map;
    }

    /**
     * Reads a clip list written by {@link #writeClipDataList}.
     *
     * @param fileName the private file
     * @return the clips, empty when the file is missing or unreadable; never null
     */
    public static ArrayList<ClipData> readClipDataList(Context context, String fileName) {
        ArrayList<ClipData> clipDataList = new ArrayList<>();
        if (context == null || TextUtils.isEmpty(fileName)) {
            return clipDataList;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (FileInputStream inputStream = context.openFileInput(fileName)) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                bytes.write(buffer, 0, length);
            }
        } catch (FileNotFoundException e) {
            AppLog.logInfo(TAG, "readClipDataList no file");
            return clipDataList;
        } catch (IOException e) {
            AppLog.logWarn(TAG, "readClipDataList IOException");
            return clipDataList;
        }
        byte[] data = bytes.toByteArray();
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            ArrayList<ClipData> stored = parcel.createTypedArrayList(ClipData.CREATOR);
            if (stored != null) {
                clipDataList.addAll(stored);
            }
        } catch (RuntimeException e) {
            AppLog.logWarn(TAG, "readClipDataList the file is damaged");
        } finally {
            parcel.recycle();
        }
        return clipDataList;
    }

    /**
     * Replaces the private file with the clip list.
     *
     * @param fileName the private file
     */
    public static void writeClipDataList(Context context, List<ClipData> clipDataList, String fileName) {
        if (context == null || clipDataList == null || TextUtils.isEmpty(fileName)) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try (FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            parcel.writeTypedList(clipDataList);
            outputStream.write(parcel.marshall());
        } catch (IOException | RuntimeException e) {
            AppLog.logWarn(TAG, "writeClipDataList failed");
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Masks an id, uri or name for the log: six stars and the last six characters. Shorter text
     * stays as it is, and null or "" gives "".
     */
    public static String mask(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int length = text.length();
        return length >= 6 ? "******" + text.substring(length - 6) : text;
    }

    /**
     * Returns the SHA-256 hash of the text's UTF-8 bytes, or an empty array when the digest is
     * missing.
     */
    public static byte[] hashBytes(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            AppLog.logWarn(TAG, "hashBytes NoSuchAlgorithmException");
            return new byte[0];
        }
    }

    /**
     * Returns the bytes as lower-case hexadecimal.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes == null ? 0 : bytes.length * 2);
        if (bytes != null) {
            for (byte value : bytes) {
                builder.append(Character.forDigit((value >> 4) & 0xf, 16)).append(Character.forDigit(value & 0xf, 16));
            }
        }
        return builder.toString();
    }

    /**
     * Returns random characters from {@link #fileNameChars}.
     */
    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(fileNameChars[RANDOM.nextInt(fileNameChars.length)]);
        }
        return builder.toString();
    }

    /**
     * True while the lock screen shows.
     */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = context == null ? null : context.getSystemService(KeyguardManager.class);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * True when the device supports the transfer station and the current user is the system user,
     * the same rule the settings provider reports.
     */
    public static boolean isDragDropAvailable(Context context) {
        UserManager userManager = context == null ? null : context.getSystemService(UserManager.class);
        return SystemPropertiesEx.getBoolean("hw_mc.multidevice.hwdragdrop_enable", false)
                && userManager != null && userManager.isSystemUser();
    }
}
