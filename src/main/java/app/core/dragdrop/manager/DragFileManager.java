/*
 * Manages the cache directory that holds files produced by drag and drop: it turns dragged text
 * into named .txt media files, copies uri content into cache files, and deletes those files again.
 * A shared map from each new file uri to the drag items using it ties the steps together.
 * Conversion registers an item under its uri before the SaveFileTask runs, completion marks every
 * item of a uri as processed, and deletion removes an item and deletes the file only once no item
 * still uses it. The set of cache file names is loaded at construction and kept current so that
 * generated names never collide.
 */
package app.core.dragdrop.manager;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import app.dragdrop.manager.DataManager;
import app.dragdrop.manager.DragDropManager;
import app.dragdrop.manager.SaveFileTask;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.sync.SyncTaskExecutor;
import app.dragdrop.data.DragData;
import app.drag.DragDropUtil;
import app.util.LogMessageBuilder;
import app.tips.util.TipsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Drag and drop file management class
 *
 */
public class DragFileManager {
    /**
     * Log tag passed to every AppLog call in this class.
     */
    private static final String TAG = "DragFileManager";

    /**
     * Cache directory path of the drag and drop files
     *
     */
    public final String cacheDir;

    /**
     * The UI handler of the DragDropManager singleton, which receives the copy progress messages
     * sent by copyFile.
     */
    public final Handler progressHandler;
    /**
     * The work handler of the DragDropManager singleton, which receives one message per item from
     * onUriItemsFinished.
     */
    public final Handler resultHandler;

    /**
     * Entries are removed by deleteItemFiles under the item's old clip uri string, once the last
     * item of its new uri is gone.
     */
    public final Map<String, String> uriNames = new HashMap<>(); // key: uri
    /**
     * Keyed and cleared the same way as uriNames.
     */
    public final Map<String, Long> uriTimestamps = new HashMap<>(); // key: uri
    /**
     * Maps a new file uri string to every drag item using that file; addUriItem appends to the
     * existing list, so several items can share one file and its deletion waits for the last of
     * them.
     */
    public final Map<String, List<DragData.DragDropItem>> itemsByUri = new HashMap<>();

    /**
     * Never null: falls back to the application context when the caller passes null.
     */
    public final Context context;

    /**
     * Names already taken in the cache directory; uniqueFileName reserves names here and
     * deleteCacheFile releases them.
     */
    public Set<String> cacheFileNames;

    /**
     * The directory is created before initCacheFileNames lists it, so names of files left from
     * earlier runs are known before any new name is generated.
     */
    public DragFileManager(Context context) {
        this.context = context == null ? TipsUtils.appContext : context;
        DragDropManager manager = DragDropManager.InstanceHolder.instance;
        this.progressHandler = manager.uiHandler;
        this.resultHandler = manager.workHandler;
        this.cacheDir = DragDropUtil.getCacheDirPath(this.context);
        ClipDataUtils.ensureDirectory(this.cacheDir);

        cacheFileNames = new LinkedHashSet<>();
        initCacheFileNames();
    }

    /**
     * Convert the text of an item to a media text file named after the start of the text
     *
     * @param data Internal data object in one dragging event.
     * @param item Every single item within the data object containing one uri.
     * @return Filename of the converted file
     */
    public Optional<String> convertTextToMediaFile(DragData data, DragData.DragDropItem item) {
        // Builds the name from at most 12 letters, digits or CJK ideographs of the text. For
        // example, "Hello, world 123!" loses its spaces and the comma and gives
        // "Helloworld12.txt".
        AppLog.logInfo(TAG, "convertTextToMediaTextFile");
        // A missing clip item or text yields an empty result without touching the item.
        if (data == null || item.clipItem == null || item.clipItem.getText() == null) {
            AppLog.logWarn(TAG, "convertTextToMediaTextFile error, the given parameters occur null.");
            return Optional.empty();
        }
        String content = item.clipItem.getText().toString();
        AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("createFileName, content length: ")
            .append(content.length()).toString());
        StringBuilder res = new StringBuilder();
        // Always zero here, since the builder is new; it lets the check after the loop detect that
        // no character was kept.
        int lenBeforeContent = res.length();
        // Only the space character is stripped; other skipped characters are dropped by the filter
        // inside the loop.
        String modifiedContent = content.replaceAll(" ", "");

        int index = 0;
        final int suitableLength = 12;
        // Stops at 12 kept characters or at the end of the text, whichever comes first.
        while (res.length() < suitableLength && index < modifiedContent.length()) {
            char c = modifiedContent.charAt(index);
            boolean isChinese = Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;

            if (isChinese || Character.isLetterOrDigit(c)) {
                res.append(c);
            }
            index++;
        }
        // Text made only of punctuation or symbols keeps nothing, so a fixed name is used instead
        // of a bare ".txt".
        if (res.length() == lenBeforeContent) {
            AppLog.logDebug(TAG, "createFileName for empty content, return default file name");
            res.append("empty_content");
        }

        res.append(".txt");
        // Reserves the name in cacheFileNames at once, so two conversions in a row cannot pick the
        // same name.
        String fileName = uniqueFileName(res.toString());

        Optional<Uri> optionalNewUri = ClipDataUtils.createMediaFileUri(this.context, this.cacheDir, fileName);
        if (!optionalNewUri.isPresent()) {
            AppLog.logWarn(TAG, "genMediaFileUri error, return origin uri");
            // The item is marked processed so that it is not left waiting for a file that will
            // never exist.
            item.setProcessed(true);
            return Optional.empty();
        }

        // The uri is registered before the save task starts, so onUriItemsFinished and
        // deleteUselessFiles can find it while the file is still being written.
        Uri newUri = optionalNewUri.get();
        //put item to list
        addUriItem(newUri, item);
        //process old intent
        Intent oldIntent = item.clipItem.getIntent();
        if (oldIntent == null) {
            oldIntent = new Intent();
        }
        //store the new file uri in the intent
        oldIntent.putExtra("hw_drag_drop_text_file", newUri.toString());
        item.setIntent(oldIntent);
        item.fileName = fileName;
        // data is refreshed only after the intent and fileName have changed, so it sees the new
        // values.
        data.refreshDescription();
        DataManager dataManager = DragDropManager.InstanceHolder.instance.dataManager;
        if (dataManager != null) {
            dataManager.observeFile(data, item, newUri);
        }

        // The file is written asynchronously on the SyncTaskExecutor; the name is returned before
        // that work finishes.
        SaveFileTask saveFileTask = new SaveFileTask(this, newUri, item, fileName, data);
        SyncTaskExecutor.InstanceHolder.INSTANCE.execute(saveFileTask);
        return Optional.ofNullable(fileName);
    }

    /**
     * Delete all files under item
     *
     * @param item item
     */
    public void deleteItemFiles(DragData.DragDropItem item) {
        // Items without a generated file name own no cache file and are left alone.
        if (item == null || item.clipItem == null) {
            return;
        }
        String fileName = item.fileName;
        if (fileName == null) {
            return;
        }
        // uri and newUri both come from the current clip item; oldUri comes from the item's
        // original clip data.
        Uri uri = item.clipItem.getUri();
        Uri oldUri = item.oldClipDataItem.getUri();
        Uri newUri = item.clipItem.getUri();
        // Detaches the item from the list of its new uri; the name and timestamp entries of the
        // old uri go only when that list becomes empty.
        if (!DragDropUtil.isUriEmpty(oldUri) && !DragDropUtil.isUriEmpty(newUri)) {
            if (!itemsByUri.containsKey(newUri.toString())) {
                AppLog.warnTagged(TAG, "new uri is not in map");
            } else {
                List<DragData.DragDropItem> itemList = itemsByUri.get(newUri.toString());
                if (itemList == null) {
                    AppLog.warnTagged(TAG, "list is null in map");
                } else {
                    if (itemList.contains(item)) {
                        itemList.remove(item);
                        if (itemList.isEmpty()) {
                            itemsByUri.remove(newUri.toString());
                            uriNames.remove(oldUri.toString());
                            uriTimestamps.remove(oldUri.toString());
                        }
                    } else {
                        AppLog.warnTagged(TAG, "item is not in map");
                    }
                }
            }
        } else {
            AppLog.warnTagged(TAG, "uri is empty");
        }

        // Another item still registered under this uri shares the file, so nothing is deleted yet.
        if (!DragDropUtil.isUriEmpty(uri) && itemsByUri.containsKey(uri.toString())) {
            AppLog.warnTagged(TAG, "has another file");
            return;
        }
        // Files are deleted only when the item has no uri or the uri's stored path lies inside the
        // cache directory; files elsewhere are never removed here.
        if (DragDropUtil.isUriEmpty(uri) || ClipDataUtils.queryColumn(context, uri,
            MediaStore.MediaColumns.DATA).startsWith(this.cacheDir)) {
            AppLog.logInfo(TAG, "file in cached dir");
            deleteCacheFile(fileName);
            Object newFile;
            // The text file uri stored by convertTextToMediaFile is dropped from the map and
            // deleted through the content resolver as well.
            if (item.clipItem.getIntent() != null) {
                Bundle bundle = ClipDataUtils.getExtras(item.clipItem.getIntent());
                if (bundle != null) {
                    newFile = bundle.get("hw_drag_drop_text_file");
                } else {
                    newFile = null;
                }
                if (newFile instanceof String) {
                    Uri hashUri = Uri.parse((String) newFile);
                    if (DragDropUtil.isUriEmpty(hashUri)) {
                        AppLog.warnTagged(TAG, "uri is empty");
                    } else {
                        if (itemsByUri.containsKey(hashUri.toString())) {
                            itemsByUri.remove(hashUri.toString());
                        }
                    }
                    this.context.getContentResolver().delete(Uri.parse((String) newFile), null, null);
                }
            }
            if (uri != null) {
                this.context.getContentResolver().delete(uri, null, null);
            }
        } else {
            AppLog.logInfo(TAG, "not start with cache dir");
        }
    }

    /**
     * Clean useless files task
     *
     * @param timestamp time stamp
     */
    public void deleteUselessFiles(long timestamp) {
        // Files modified before the timestamp or more than ten minutes after it are candidates;
        // any candidate backing a media uri still in itemsByUri inside the cache directory is
        // kept.
        AppLog.logInfo(TAG, "deleteUselessFile start.");

        List<String> fileList = new ArrayList<>();
        File dir = new File(this.cacheDir);
        // Obtain the names of all drag and drop file paths to assist in cleaning up useless files
        File[] files = dir.listFiles();
        // An unreadable or missing directory yields no candidates, so nothing is deleted.
        if (files == null) {
            fileList = new ArrayList<>();
        } else {
            // Collect files modified before the timestamp or more than ten minutes after it
            for (int i = 0; i < files.length; i++) {
                // With a timestamp T, a file modified at T plus five minutes is skipped, while one
                // modified at T minus one millisecond is a candidate.
                if (timestamp > files[i].lastModified()
                    || timestamp + 600000L < files[i].lastModified()) {
                    fileList.add(files[i].getName());
                }
            }
        }
        AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("deleteUselessFile file num: ")
                .append(fileList.size()).toString());
        Set<String> useFiles = new HashSet<>();  // Files requiring preservation
        // The keys are copied to a list before the loop queries the content resolver for each of
        // them.
        List<String> mUriList = new ArrayList<>();
        for (String uri : itemsByUri.keySet()) {
            mUriList.add(uri);
        }

        for (String mUriStr : mUriList) {
            Uri mUri = Uri.parse(mUriStr);
            if (!TipsUtils.isMediaUri(mUri)) {
                AppLog.logInfo(TAG, "deleteUselessFile not media uri");
                continue;
            }

            String fileName = DragDropUtil.getFileName(mUri);
            // Only uris whose stored path starts with the cache directory protect a file name;
            // other uris are logged and ignored.
            if (ClipDataUtils.queryColumn(this.context, mUri,
                    MediaStore.Images.Media.DATA).startsWith(this.cacheDir)) {
                useFiles.add(fileName);
            } else {
                AppLog.logInfo(TAG, "deleteUselessFile not start with cache dir");
            }
        }

        // Clear useless files
        for (int i = 0; i < fileList.size(); i++) {
            if (!useFiles.contains(fileList.get(i))) {
                deleteCacheFile(fileList.get(i));
            }
        }
    }

    /**
     * delete cache file
     *
     * @param file file
     */
    public final void deleteCacheFile(String file) {
        // The name is resolved relative to the cache directory.
        try {
            File cacheFile = new File(cacheDir, file);
            // A missing file returns here, so its name stays in cacheFileNames.
            if (!cacheFile.exists()) {
                AppLog.logWarn(TAG, "deleteUselessFile file is not exists.");
                return;
            }
            // Delete the cache file
            boolean deleteFlag = cacheFile.delete();
            if (!deleteFlag) {
                AppLog.logWarn(TAG, "delete file fail. fileLength:" + cacheFile.getPath().length());
            }
            // The name is released even when delete returned false.
            cacheFileNames.remove(file);
        } catch (SecurityException e) {
            AppLog.logWarn(TAG, "deleteUselessFile occurs security exception.");
        }
    }

    /**
     * delete uri or cache files task
     *
     * @param data data
     */
    public void deleteDragDataFiles(DragData data) {
        if (data == null) {
            AppLog.logWarn(TAG, "deleteUriOrCacheFiles error, the drag drop data is null.");
            return;
        }

        // Each item goes through deleteItemFiles, so files shared with items still registered are
        // kept.
        int size = data.getItemCount();
        for (int i = 0; i < size; i++) {
            DragData.DragDropItem item = data.getItem(i);
            deleteItemFiles(item);
        }
    }

    /**
     * Save the names of the files on the cache path in cacheFileNames
     */
    public final void initCacheFileNames() {
        // Fills cacheFileNames with the names found in the directory; it returns early without
        // changes if the path is null, is a regular file, or cannot be listed.
        AppLog.logInfo(TAG, "initCacheFileNames.");
        if (this.cacheDir == null) {
            AppLog.logWarn(TAG, "mCacheDir cache dir is null.");
            return;
        }
        try {
            File cacheDir = new File(this.cacheDir);
            File[] files = cacheDir.listFiles();
            if (cacheDir.isFile() || files == null) {
                AppLog.logWarn(TAG, "mCacheDir is file or file list is null");
                return;
            }
            for (File file : files) {
                String fileName = file.getName();
                cacheFileNames.add(fileName);
            }
        } catch (SecurityException e) {
            AppLog.logWarn(TAG, "initCacheFileNames error.");
        }
    }

    /**
     * copy file from input uri to target file
     *
     * @param uri uri
     * @param target file
     * @param fileLength fileLength
     * @param item item
     * @return true on success, otherwise false
     */
    public final boolean copyFile(Uri uri, File target, long fileLength, DragData.DragDropItem item) {
        // Both streams are closed by try-with-resources. The target is created or truncated when
        // the output stream opens, which happens before the null check on the input.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             FileOutputStream fos = new FileOutputStream(target)) {
            if (inputStream == null) {
                return false;
            }
            AppLog.logInfo(TAG, "fileLength: " + fileLength);
            long totalLen = 0;
            // Copies through a 1 MiB buffer.
            byte[] buffer = new byte[1024 * 1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                // Progress messages go to progressHandler only for lengths above 2147483648 bytes;
                // smaller files are copied without progress reports.
                if (fileLength > 2147483648L) {
                    totalLen += len;
                    int process = (int) (totalLen / fileLength);
                    Message.obtain(progressHandler, 201, process, 0,
                        item).sendToTarget();
                }
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            // Any open, read, write or permission failure returns false rather than throwing.
            AppLog.logWarn(TAG, "copyFile File State Error.");
            return false;
        } catch (IOException e) {
            AppLog.logWarn(TAG, "copyFile IOException.");
            return false;
        } catch (SecurityException e) {
            AppLog.logWarn(TAG, "copyFile SecurityException.");
            return false;
        }
        return true;
    }

    /**
     * Mark every item of the uri as finished and notify the result handler
     *
     * @param uri uri
     */
    public final void onUriItemsFinished(Uri uri) {
        // A uri with no registered items is ignored.
        List<DragData.DragDropItem> itemList;
        if (!itemsByUri.containsKey(uri.toString())) {
            return;
        }
        itemList = itemsByUri.get(uri.toString());
        if (itemList == null) {
            return;
        }
        // Every item sharing the uri is marked processed and sends its own message to the result
        // handler; the map entry itself stays.
        for (DragData.DragDropItem i : itemList) {
            AppLog.logInfo(TAG, "onUriItemsProcessFinish, item: " + i);
            i.setProcessed(true);
            Message.obtain(resultHandler,
                103).sendToTarget();
        }
    }

    /**
     * Make the file name unique among the cache file names
     *
     * @param fileName Filename
     * @return fileName Unique name
     */
    public final String uniqueFileName(String fileName) {
        // Rebuilds the set from the directory if it was cleared, so existing names are still
        // avoided.
        if (this.cacheFileNames == null) {
            AppLog.logWarn(TAG, "processSameNameFile mCacheFileNames is null");
            this.cacheFileNames = new LinkedHashSet<>();
            initCacheFileNames();
        }
        String res = fileName;
        int index = 1;
        String uriName = ClipDataUtils.getBaseName(fileName);
        String suffix = DragDropUtil.getLowerExtension(fileName);
        String searchFileName;
        // Tries the base name with a bracketed counter and the extension from getLowerExtension,
        // counting up from 1 until the name is free, for example a second "abc.txt" becomes
        // counter 1.
        while (this.cacheFileNames.contains(res)) {
            searchFileName = uriName + "(" + index + ")";
            res = LogMessageBuilder.concat(searchFileName, suffix);
            index += 1;
        }
        // The returned name is reserved before returning, so a later call cannot hand it out
        // again.
        cacheFileNames.add(res);
        return res;
    }

    public final void scanMediaFile(String relativePath) {
        // No separator is inserted, so relativePath must start with one unless cacheDir already
        // ends with it.
        String filePath = this.cacheDir + relativePath;
        // Asks the media scanner to index the file, with no MIME type and no completion callback.
        MediaScannerConnection.scanFile(this.context, new String[]{filePath}, null, null);
    }

    /**
     * put item for uri
     *
     * @param uri uri
     * @param item item
     */
    public void addUriItem(Uri uri, DragData.DragDropItem item) {
        // Items sharing a uri end up in one list, which deleteItemFiles and onUriItemsFinished
        // both walk.
        List<DragData.DragDropItem> itemList;
        String uriStr = uri.toString();
        // The first item of a uri gets a new list; later items append to the same list.
        if (!itemsByUri.containsKey(uriStr)) {
            itemList = new ArrayList<>();
        } else {
            itemList = itemsByUri.get(uriStr);
        }
        if (itemList == null) {
            return;
        }
        itemList.add(item);
        itemsByUri.put(uriStr, itemList);
    }
}
