/*
 * Loads recent drag groups. It first copies "recent_data" byte for byte into "recent_data_copy",
 * then reads the lines from the copy. Each line is parsed into a type 1 group that is added to
 * recentGroups, merged into combinedDragData and counted. Unless an empty line or a broken group
 * aborts that pass, every item of the parsed groups is then refreshed, checked for its file,
 * marked available or not, and either observed or queued for deletion, with thumbnail refreshes
 * requested along the way. Queued items are deleted and their count is sent to the UI. The groups
 * are saved back and checkLoadStatus runs; without a context, only a warning is logged.
 */
package app.dragdrop.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import app.dragdrop.data.DragData;
import app.dragdrop.data.DragData.DragDropItem;
import app.drag.DragDropUtil;
import app.log.AppLog;
import app.log.ClipDataUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class RecentDragDropReader implements Runnable {
    private static final String TAG = "DataManager";

    public final DataManager manager;
    public RecentDragDropReader(final DataManager manager) { this.manager = manager; }
    @Override public final void run(){
        final DataManager m = manager;
        AppLog.logInfo(TAG, "readRecentDragDropData.");

        if (m.context != null) {
            List<String> recentData = new ArrayList<>();
            // Later parsing reads only the copy, never recent_data itself.
            try (FileInputStream inputStream = m.context.openFileInput("recent_data");
                 FileOutputStream tempFile = m.context.openFileOutput("recent_data_copy", Context.MODE_PRIVATE)) {
                byte[] buf = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, so the loop stops there; each chunk is at most
                // 1024 bytes.
                while ((bytesRead = inputStream.read(buf)) > 0) {
                    AppLog.logDebug(TAG, "copyFile len " + bytesRead);
                    tempFile.write(buf, 0, bytesRead);
                }
                tempFile.flush();
            } catch (FileNotFoundException e) {
                AppLog.logWarn(TAG, "Invalid file.");
            } catch (IOException e) {
                AppLog.logWarn(TAG, "IOException.");
            }
            try (FileInputStream inputStream = m.context.openFileInput("recent_data_copy");
                 BufferedReader br = new BufferedReader(
                         new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String line;
                // readLine drops line terminators, so a file ending with a separator, as the
                // writer produces, yields no trailing empty line.
                while ((line = br.readLine()) != null) {
                    recentData.add(line);
                }
                AppLog.logDebug(TAG, "readRecentDragDropData read " + recentData.size() + " lines.");
            } catch (FileNotFoundException e) {
                AppLog.logWarn(TAG, "readRecentDragDropData Invalid file.");
            } catch (IOException e) {
                AppLog.logWarn(TAG, "readRecentDragDropData IOException.");
            }

            AppLog.logInfo(TAG, "uploadRecentDataList start");
            List<DragData> uploadedData = new ArrayList<>();
            boolean isUploadAborted = false;
            // Stopping at the first empty line keeps the groups parsed before it. For the lines A,
            // "", B, group A is added and counted, B is never parsed, and the reload pass below is
            // skipped.
            for (String str : recentData) {
                if (TextUtils.isEmpty(str)) {
                    AppLog.logDebug(TAG, "uploadRecentDataList wrong, empty line");
                    isUploadAborted = true;
                    break;
                }

                Optional<DragData> data = DragData.parse(str);
                // An unparsable line is skipped without aborting, whereas a group flagged as
                // broken aborts the whole pass.
                if (!data.isPresent()) continue;
                if (data.get().broken) {
                    AppLog.logDebug(TAG, "uploadRecentDataList wrong, data broken");
                    isUploadAborted = true;
                    break;
                }
                data.get().type = 1;
                uploadedData.add(data.get());
                DragData recentGroup = data.get();
                m.recentGroups.add(recentGroup);
                AppLog.logDebug(TAG, "uploadData, groups size: " + m.recentGroups.size());
                m.combineIntoOneDragDropData(recentGroup);
                AppLog.logDebug(TAG, "uploadData, combine size: " + m.combinedDragData.getItemCount());
                // The group counter goes up by one per group and the item counter by that group's
                // item count, so two groups of 3 and 2 items add 2 and 5.
                m.recentGroupCount.getAndIncrement();
                final int dataSize = recentGroup.getItemCount();
                m.recentItemCount.getAndAdd(dataSize);
            }

            // An empty or broken line stops the upload before the items are reloaded
            if (!isUploadAborted) {
                // Each item maps to its own group, so deletion after the loops knows which group
                // to remove it from.
                Map<DragDropItem, DragData> deleteItems = new HashMap<>();
                int validCount = 0;
                for (int i = 0; i < uploadedData.size(); i++) {
                    DragData data = uploadedData.get(i);
                    for (int j = 0; j < data.getItemCount(); j++) {
                        AppLog.logDebug(TAG, "reLoadData, data i: " + i + ", item: " + j);
                        DragDropItem item = data.getItem(j);
                        // updateDataItem is called before the null check below, so it also
                        // receives null items.
                        m.updateDataItem(item);
                        boolean isFileExists = true;
                        if (item == null || item.clipItem == null) {
                            AppLog.logWarn(TAG, "hasFileExists the item is null or empty, return false.");
                            isFileExists = false;
                        } else {
                            Uri uri = (item.clipItem.getUri() != null ?
                                    item.clipItem.getUri() : null);
                            m.updateItemUriState(item);
                            // An item with an empty URI counts as existing and is marked available
                            // without any file check.
                            if (!DragDropUtil.isUriEmpty(uri)) {
                                if (!ClipDataUtils.isFileExists(m.context, uri)) {
                                    isFileExists = false;
                                    item.setAvailable(false);
                                } else {
                                    if (m.dragFileManager != null) {
                                        m.dragFileManager.addUriItem(uri, item);
                                    }
                                    m.updateItemFileInfo(item, uri);
                                    item.setAvailable(true);
                                }
                            } else {
                                item.setAvailable(true);
                            }
                        }

                        // Missing items are only queued here; removing them now would disturb the
                        // index loop over data.getItemCount().
                        if (!isFileExists) {
                            AppLog.logInfo(TAG, "uploadRecentDataList file not exist");
                            deleteItems.put(item, data);
                        } else {
                            validCount++;
                            m.addDataObserver(data, item);
                        }
                        // validCount runs across all groups, and the check follows the increment,
                        // so missing items also trigger refreshes while the count is at most 3.
                        // Valid, valid, missing, valid, valid gives calls with 1, 42, 42, 42 and
                        // none for the fifth item.
                        if (validCount <= 3) {
                            AppLog.logDebug(TAG, "reLoadData, opacity is enough, loadNum: "
                                    + validCount);
                            int refreshType = 42;
                            if (validCount == 1) {
                                refreshType = 1;
                            }
                            m.updateThumbItems(refreshType);
                        }
                    }

                    // One extra refresh with 42 follows each group, whatever its items were.
                    m.updateThumbItems(42);
                }

                if (deleteItems.size() > 0) {
                    for (Map.Entry<DragDropItem, DragData> entry : deleteItems.entrySet()) {
                        m.deleteDragDropItem(entry.getValue(), entry.getKey());
                    }
                    // Message.obtain with an int as the third argument boxes the deleted-item
                    // count into msg.obj rather than arg1.
                    Message message = Message.obtain(m.uiHandler,
                            16,
                            deleteItems.size());
                    message.sendToTarget();
                } else {
                    AppLog.logDebug(TAG, "deleteFileNotFoundItem, empty map");
                }
            }

            // Saving runs even after an aborted pass, so the file is rewritten from recentGroups
            // as they then stand.
            m.saveRecentDragDropData();
            m.checkLoadStatus();
        } else {
            AppLog.logWarn(TAG, "readRecentDragDropData error, the context is null.");
        }
    }
}
