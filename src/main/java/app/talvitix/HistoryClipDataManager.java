/*
 * Keeps a newest-first history of up to 20 text clips, stored through ClipDataUtils under one key,
 * and caches the icons of the apps that wrote them as PNG files in an app_icon folder.
 * updatePrimaryClip runs on the caller's thread and stops when the global switch setting is 0 or
 * when the clip's timestamp matches the last clip. It keeps only single-item text clips from
 * packages outside the two listed ones, adds the source app's label and icon file name to the
 * description extras, and rebuilds the clip as plain text. It then posts the clip twice to a
 * main-looper handler. onHandleMessage either puts the clip at the top of the history and writes
 * the list, or passes it to a content provider call. The icon LRU cache deletes the matching file
 * whenever an entry leaves it.
 */
package app.talvitix;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LruCache;

import app.util.LogMessageBuilder;
import app.handler.WeakHandler;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.tips.util.TipsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * history clip data manager
 */
public class HistoryClipDataManager implements WeakHandler.MessageListener {
    /**
     * Finds one visible character. In Java's default mode this class covers only ASCII letters,
     * digits and punctuation, so text made only of spaces, control characters or non-ASCII
     * characters does not match.
     */
    public static final Pattern GRAPH_PATTERN = Pattern.compile("\\p{Graph}");

    private static final String TAG = "HistoryClipDataManager";

    /**
     * Caps both the length of the history list and the number of entries in the icon LRU cache.
     */
    private static final int MAX_CACHE_SIZE = 20;

    /**
     * Message codes dispatched in onHandleMessage. The handler is built on the main looper, so
     * these messages run there in the order they were posted.
     */
    private static final int MSG_ADD_CLIP_DATA = 1;

    private static final int MSG_SEND_CLIP_DATA = 2;

    private static final int MSG_DELETE_ITEM = 3;

    /**
     * Used both as the storage key for the history list and as the bundle key for the clip sent to
     * the provider.
     */
    private static final String HISTORY_CLIPBOARD_DATA = "history_clipboard_data";

    /**
     * Global setting read as an int that defaults to 0. A value of 0 blocks both recording new
     * clips and reading stored history.
     */
    private static final String DRAG_DROP_CLIPBOARD_SWITCH = "drag_drop_settings_clipboard_switch";

    private static final String DRAG_DROP_AUTHORITY = "com.huawei.distributedpasteboard.dragdrop.DragDropProvider";

    private static final String DRAG_DROP_PRIMARY_CLIP_CHANGED_METHOD = "OnPrimaryClipChanged";

    /**
     * Key read from the provider's reply bundle; the value is only logged.
     */
    private static final String CLIPBOARD_HISTORY_SYN_RESULT = "clipboard_history_syn_result";

    /**
     * Extras key in the clip description that names the package that set the clip. It is used to
     * filter sources and to look up that app's label and icon.
     */
    private static final String CLIPDATA_PKG_NAME = "DistributedPasteboardSetPrimaryClipPkgName";

    private static final String DISTRIBUTED_PASTEBOARD_PACKAGE = "com.huawei.distributedpasteboard";

    private static final String PC_ASSISTANT_PACKAGE = "com.huawei.pcassistant";

    /**
     * This key and the next name the extras entries for the app label and the icon file name that
     * are added to an accepted clip's description.
     */
    private static final String APP_LABEL_KEY = "appLabelKey";

    private static final String APP_ICON_KEY = "appIconKey";

    /**
     * Index 0 holds the most recent clip. The list is replaced or changed by handler messages and
     * is read by updatePrimaryClip.
     */
    public ArrayList<ClipData> clipHistory;

    /**
     * Last accepted clip. Together with lastTimestamp it drives the duplicate check in
     * updatePrimaryClip.
     */
    public ClipData lastClipData;

    public long lastTimestamp = 0;

    public final WeakHandler handler;

    /**
     * Maps a package name to an icon file name in cacheDir. Saved icons are named after their
     * package, so for every entry the key is also the file name.
     */
    public final LruCache<String, String> iconCache;

    public final Context context;

    /**
     * Path ending in "/app_icon/", or null when getFilesDir returns null, in which case the icon
     * cache starts empty.
     */
    public String cacheDir;

    public HistoryClipDataManager(Context context) {
        // Falls back to the shared app context when none is given.
        this.context = context == null ? TipsUtils.appContext : context;
        // Needs the context, so it must come after the assignment above. It yields an empty list
        // while the switch is off.
        this.clipHistory = readHistoryClipboardData();
        handler = new WeakHandler(this, Looper.getMainLooper());
        // cacheDir is set only when the files directory exists.
        Optional.ofNullable(this.context.getFilesDir()).map(dir -> dir.getPath() + "/app_icon/")
            .ifPresent(this::initCache);
        // Makes sure the icon folder exists before the cache is filled from it.
        ClipDataUtils.ensureDirectory(cacheDir);
        // LruCache calls entryRemoved on eviction, removal and replacement, so the icon file named
        // by the key is deleted each time an entry leaves.
        iconCache = new LruCache<String, String>(MAX_CACHE_SIZE) {
            @Override
            public void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                deleteIconFile(key, oldValue);
            }
        };
        // Must run after iconCache exists because it fills the cache. If the folder holds more
        // than 20 files, the extra entries are evicted during filling and their files are deleted.
        initLruCache();
    }

    // Stores the directory that holds the cached app icons.
    private void initCache(String path) {
        cacheDir = path;
    }

    /**
     * Registers every file already in cacheDir under its own name, so icons saved in earlier runs
     * are reused and count toward the 20-entry limit.
     */
    private void initLruCache() {
        AppLog.logInfo(TAG, "initLruCache.");
        if (cacheDir == null) {
            AppLog.logWarn(TAG, "cache dir is null.");
            return;
        }
        String initLog = "initCacheFileNames error.";
        try {
            File file = new File(cacheDir);
            File[] files = file.listFiles();
            // Stops when the path is a regular file or cannot be listed.
            if (file.isFile() || files == null) {
                AppLog.logWarn(TAG, "cache dir is file or file list is null");
                return;
            }
            for (File cacheFile : files) {
                String cacheFileName = cacheFile.getName();
                if (!TextUtils.isEmpty(cacheFileName)) {
                    iconCache.put(cacheFileName, cacheFileName);
                }
            }
        } catch (SecurityException e) {
            AppLog.logWarn(TAG, initLog);
        }
    }

    /**
     * Applies each message kind on the main looper. Each case checks the payload type first and
     * ignores a payload of the wrong type.
     */
    @Override
    public void onHandleMessage(Message msg) {
        AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("handleMessage what:").append(msg.what).toString());
        Object object = msg.obj;
        switch (msg.what) {
            case MSG_ADD_CLIP_DATA:
                if (object instanceof ClipData) {
                    ClipData clipData = (ClipData) object;
                    int index;
                    if (clipData == null) {
                        AppLog.logWarn(TAG, "addClipData data is null.");
                        break;
                    }
                    // Reloads the stored history when the list is missing.
                    if (clipHistory == null) {
                        clipHistory = readHistoryClipboardData();
                    }
                    // indexOf relies on equals, so a clip already in the list is moved to the
                    // front instead of being added twice.
                    index = clipHistory.indexOf(clipData);
                    if (index >= 0 && index < clipHistory.size()) {
                        clipHistory.remove(index);
                    }
                    // Inserts at the front and then trims from the end. For example, with 20
                    // entries a new clip makes 21, and the oldest, at index 20, is removed.
                    clipHistory.add(0, clipData);
                    while (clipHistory.size() > MAX_CACHE_SIZE) {
                        clipHistory.remove(clipHistory.size() - 1);
                    }
                    AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("addClipData final size:")
                        .append(clipHistory.size())
                        .toString());
                    // The whole list is written again after every add.
                    writeHistoryClipboardData();
                }
                break;
            case MSG_SEND_CLIP_DATA:
                if (object instanceof ClipData) {
                    ClipData clipData = (ClipData) object;
                    if (clipData == null) {
                        AppLog.logWarn(TAG, "sendClipData data is null.");
                        break;
                    }
                    // Wraps the clip under the history key and passes it to the provider method.
                    // The reply is only logged, so a failed call changes nothing here.
                    Bundle historyBundle = new Bundle();
                    historyBundle.putParcelable(HISTORY_CLIPBOARD_DATA, clipData);
                    Bundle reslut = ClipDataUtils.callProvider(context, DRAG_DROP_AUTHORITY,
                        DRAG_DROP_PRIMARY_CLIP_CHANGED_METHOD, historyBundle);
                    AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("sendClipData data result is: ")
                        .append(reslut == null ? null : reslut.get(CLIPBOARD_HISTORY_SYN_RESULT))
                        .toString());
                }
                break;
            case MSG_DELETE_ITEM:
                if (object instanceof ArrayList) {
                    ArrayList<ClipData> arrayList = (ArrayList) object;
                    AppLog.logInfo(TAG, "deleteHistoryItem.");
                    if (arrayList == null) {
                        AppLog.logWarn(TAG, "deleteHistoryItem clip data is null.");
                        break;
                    }
                    // The given list replaces the history as it is and is then written. From then
                    // on, the caller's list object is the shared history.
                    clipHistory = arrayList;
                    writeHistoryClipboardData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates the current primary clip ClipData
     *
     * @param clip The object of ClipData, the object is current primary clip ClipData
     */
    public void updatePrimaryClip(ClipData clip) {
        AppLog.logInfo(TAG, "updatePrimaryClip.");
        // Same switch as readHistoryClipboardData. While it is off, no clip is recorded or sent.
        if (Settings.Global.getInt(context.getContentResolver(), DRAG_DROP_CLIPBOARD_SWITCH, 0) == 0) {
            AppLog.logInfo(TAG, "updatePrimaryClip return because of Clipboard off ");
            return;
        }
        if (clip == null || clip.getDescription() == null) {
            AppLog.logInfo(TAG, "clipdata or description is null.");
            return;
        }
        AppLog.logInfo(TAG, "isLastClipData.");
        boolean isSame = false;
        // Duplicates are detected only by timestamp. lastTimestamp starts at 0 and is taken from
        // the stored top clip, if any, for the first clip after startup.
        if (lastClipData == null) {
            // With an empty history isSame stays false, so the first clip after startup is never
            // treated as a duplicate.
            if (clipHistory.isEmpty()) {
                AppLog.logInfo(TAG, "mLastClipData is null.");
            } else {
                lastClipData = clipHistory.get(0);
                lastTimestamp = lastClipData.getDescription().getTimestamp();
                AppLog.logInfo(TAG, "clipdata is stack top.");
                isSame = clip.getDescription().getTimestamp() == lastTimestamp;
                if (isSame) {
                    AppLog.logInfo(TAG, "same clipdata.");
                }
            }
        } else {
            isSame = clip.getDescription().getTimestamp() == lastTimestamp;
            if (isSame) {
                AppLog.logInfo(TAG, "same clipdata.");
            }
        }
        if (!isSame) {
            AppLog.logInfo(TAG, "isLegalClipData.");
            boolean legalItem = false;
            if (clip.getDescription() != null
                || clip.getDescription().getMimeTypeCount() > 0
                || clip.getItemAt(0) != null) {
                String packageName;
                // With no extras the package name becomes empty, and an empty name passes the
                // package filter below.
                if (clip.getDescription() != null && clip.getDescription().getExtras() != null) {
                    packageName = clip.getDescription()
                        .getExtras()
                        .getString(CLIPDATA_PKG_NAME);
                } else {
                    AppLog.logWarn(TAG, "get write pkg name fail.");
                    packageName = "";
                }
                // Only clips with exactly one item, from packages other than the two listed, can
                // be accepted.
                if (!DISTRIBUTED_PASTEBOARD_PACKAGE.equals(packageName) &&
                    !PC_ASSISTANT_PACKAGE.equals(packageName) &&
                    clip.getItemCount() == 1) {
                    String content;
                    ClipData.Item item = clip.getItemAt(0);
                    // When the item has both a URI and text, the text must contain a character
                    // matched by GRAPH_PATTERN. Otherwise the text only has to be non-empty. For
                    // example, "   " with a URI is rejected, while "   " without a URI is
                    // accepted.
                    if (item.getUri() != null && item.getText() != null) {
                        content = item.getText().toString();
                        if (GRAPH_PATTERN.matcher(content).find()) {
                            legalItem = !TextUtils.isEmpty(item.getText());
                        } else {
                            legalItem = false;
                        }
                    } else {
                        legalItem = !TextUtils.isEmpty(item.getText());
                    }
                }
            } else {
                AppLog.logWarn(TAG, "isLegalClipData clipdata params error.");
            }
            // Failures in the icon lookup are only logged. The clip is still recorded, just
            // without the label and icon keys.
            if (legalItem) {
                String errorInfo = "";
                boolean iconSaved = false;
                if (clip.getDescription() == null || clip.getDescription().getExtras() == null) {
                    errorInfo = "description or extras is null.";
                } else {
                    PersistableBundle extras = clip.getDescription().getExtras();
                    String pkgName = extras.getString(CLIPDATA_PKG_NAME);
                    if (pkgName == null) {
                        errorInfo = "get package name error.";
                    } else {
                        PackageManager packageManager = context.getPackageManager();
                        if (packageManager == null) {
                            errorInfo = "get package manager error.";
                        } else {
                            try {
                                // MATCH_UNINSTALLED_PACKAGES also finds packages that were
                                // uninstalled but kept their data.
                                PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
                                if (packageInfo == null || packageInfo.applicationInfo == null) {
                                    errorInfo = "packageInfo is null.";
                                } else {
                                    String appLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                                    // A cached icon is reused, so the drawable is not loaded
                                    // again.
                                    String iconPath = iconCache.get(pkgName);
                                    if (!TextUtils.isEmpty(iconPath)) {
                                        extras.putString(APP_LABEL_KEY, appLabel);
                                        extras.putString(APP_ICON_KEY, iconPath);
                                        iconSaved = true;
                                    } else {
                                        Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
                                        if (drawable == null) {
                                            errorInfo = "icon is null.";
                                        } else {
                                            Optional<Bitmap> bitmapFromDrawable;
                                            // A BitmapDrawable's own bitmap is used directly.
                                            // Other drawables are drawn into a new ARGB_8888
                                            // bitmap of their intrinsic size. A drawable without a
                                            // positive width and height gives no bitmap.
                                            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                                                bitmapFromDrawable = Optional.of(((BitmapDrawable) drawable).getBitmap());
                                            } else if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                                                try {
                                                    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                                        drawable.getIntrinsicHeight(),
                                                        Bitmap.Config.ARGB_8888);
                                                    Canvas canvas = new Canvas(bitmap);
                                                    // Without bounds a drawable has empty bounds and
                                                    // would draw nothing onto the canvas.
                                                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                                    drawable.draw(canvas);
                                                    bitmapFromDrawable = Optional.of(bitmap);
                                                } catch (IllegalArgumentException e) {
                                                    bitmapFromDrawable = Optional.empty();
                                                    AppLog.logWarn(TAG, "create bitmap failed.");
                                                }
                                            } else {
                                                bitmapFromDrawable = Optional.empty();
                                                AppLog.logInfo(TAG, "drawable size illegal.");
                                            }
                                            if (bitmapFromDrawable.isPresent()) {
                                                Bitmap bitmap = bitmapFromDrawable.get();
                                                String fileName = saveIconToFile(bitmap, pkgName);
                                                if (fileName != null) {
                                                    extras.putString(APP_LABEL_KEY, appLabel);
                                                    extras.putString(APP_ICON_KEY, fileName);
                                                    iconSaved = true;
                                                    // The new icon is cached under the package name,
                                                    // which is also its file name.
                                                    iconCache.put(pkgName, fileName);
                                                } else {
                                                    errorInfo = "save icon file failed.";
                                                }
                                            } else {
                                                errorInfo = "drawable to bitmap failed or gen media uri failed.";
                                            }
                                        }
                                    }
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                errorInfo = "name not found exception";
                            }
                        }
                    }
                }
                if (!iconSaved) {
                    AppLog.logWarn(TAG, errorInfo);
                }
                // The stored clip keeps only the first item's text with a plain-text MIME type,
                // plus the original label, extras and timestamp.
                ClipData.Item newItem = clip.getItemAt(0);
                CharSequence label = clip.getDescription().getLabel();
                long timestamp = clip.getDescription().getTimestamp();
                String[] newMimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                ClipDescription newDescription = new ClipDescription(label, newMimeTypes);
                PersistableBundle extras = clip.getDescription().getExtras();
                if (extras != null) {
                    newDescription.setExtras(extras);
                }
                // Copies the source timestamp so that later duplicate checks compare against the
                // time of the original clip.
                ClipDataUtils.setTimestamp(newDescription, timestamp);
                lastClipData = new ClipData(newDescription, new ClipData.Item(newItem.getText()));
                lastTimestamp = lastClipData.getDescription().getTimestamp();
                // Both messages carry the same ClipData object. The history update runs first and
                // the provider call second, later on the main looper.
                Message.obtain(handler, MSG_ADD_CLIP_DATA, lastClipData).sendToTarget();
                Message.obtain(handler, MSG_SEND_CLIP_DATA, lastClipData).sendToTarget();
            }
        }
    }

    /**
     * Returns a new empty list while the switch is off, and otherwise the list stored under the
     * history key.
     */
    public final ArrayList<ClipData> readHistoryClipboardData() {
        AppLog.logInfo(TAG, "readHistoryClipboardData.");
        if (Settings.Global.getInt(context.getContentResolver(), DRAG_DROP_CLIPBOARD_SWITCH, 0) == 0) {
            AppLog.logInfo(TAG, "readHistoryClipboardData return because of Clipboard off ");
            return new ArrayList<>();
        }
        return ClipDataUtils.readClipDataList(context, HISTORY_CLIPBOARD_DATA);
    }

    /**
     * Writes clipHistory as it currently stands, so callers change the list before calling this.
     */
    public final void writeHistoryClipboardData() {
        AppLog.logInfo(TAG, "writeHistoryClipboardData.");
        ClipDataUtils.writeClipDataList(context, clipHistory, HISTORY_CLIPBOARD_DATA);
    }

    /**
     * Deletes cacheDir/key. Only after that succeeds does it ask the content resolver to delete
     * the value parsed as a URI. Every failure, including the two caught exceptions, is logged and
     * not rethrown.
     */
    private void deleteIconFile(String key, String value) {
        AppLog.logInfo(TAG, "deleteIconFile.");
        String errorInfo = "delete icon error.";
        try {
            File deleteFile = new File(cacheDir, key);
            if (!deleteFile.exists()) {
                errorInfo = "delete icon file is not exists.";
            } else if (!deleteFile.delete()) {
                // Logs the length of the path instead of the path itself.
                errorInfo = "delete file fail. fileLength:" + deleteFile.getPath().length();
            } else {
                if (value != null) {
                    context.getContentResolver().delete(Uri.parse(value), null, null);
                }
                return;
            }
        } catch (SecurityException e) {
            errorInfo = "delete icon occurs security exception.";
        } catch (IllegalArgumentException e) {
            errorInfo = "delete icon occurs illegal argument exception.";
        }
        AppLog.logWarn(TAG, errorInfo);
    }

    /**
     * Writes the icon as cacheDir/iconName and returns iconName, or null if writing fails. The name
     * is then used as both the cache key and the stored icon value.
     */
    private String saveIconToFile(Bitmap bitmap, String iconName) {
        AppLog.logInfo(TAG, "saveIconToFile.");
        if (bitmap == null || iconName == null) {
            AppLog.logInfo(TAG, "bitmap or file name is null.");
            return iconName;
        }
        String iconFile = cacheDir + File.separator + iconName;
        // try-with-resources closes the stream on every path. PNG is lossless, so the quality
        // argument of 100 has no effect.
        try (OutputStream fos = new FileOutputStream(iconFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            AppLog.logWarn(TAG, "io exception.");
            // Removes a partly written file so it is not later taken for a cached icon.
            new File(iconFile).delete();
            return null;
        }
        return iconName;
    }
}
