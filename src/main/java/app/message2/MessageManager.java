/*
 * Coordinates a drag-and-drop file transfer between two devices by routing numbered DragData
 * messages to sender-side and receiver-side handlers. A single instance, reached through
 * MessageManagerHolder, keeps the MessageSender, MessageReceiver and DeviceConnectManager it works
 * with, plus the flags and counters of the running transfer. On the sending side
 * initPcMessageSender must run first. sendClipData then builds placeholder ClipData groups and
 * hands them to startReceiving, while processSenderMessage reacts to each message, checks the
 * peer's space and group capacity, and drives handleFileSent and sendNextFile to push files in
 * list order. On the receiving side processReceiverMessage binds the drag service, moves each
 * arrived file to a free name in the cache directory and reports progress through the service
 * binder. Dialog listeners, notifications and HiEvent reports close, retry or record the transfer,
 * and cleanupConnection releases the connection at the end.
 */
package app.message2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.clipboard.ui.NotificationViewManager;
import app.clipboard.ui.TransferDialogManager;
import app.clipboard.ui.DialogConfig;
import app.clipboard.ui.TransferStatusRunnable;
import app.drag.DragDropUtil;
import app.drag.GsonUtils;
import app.drag.ReportUtil;
import app.drag.ToastUtils;
import app.drag.UiUtil;
import app.dragdrop.remote.DragData;
import app.dragdrop.remote.DragDropRemoteCallback;
import app.dragdrop.remote.IDragDropService;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.tips.util.TipsUtils;
import app.transfer.session.SessionManager;
import app.transfer.session.TransferSession;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.data.pcflowbean.OpenSessionObj;
import com.huawei.dragdrop.data.pcflowbean.ReadyObj;
import com.huawei.dragdrop.service.DragDropService;
import com.huawei.hwddmp.sessionservice.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * The message manager
 */
public class MessageManager {
    private static final String TAG = "MessageManager";
    private static final String SESSION_NAME = "com.huawei.distributedpasteboard.dragdropmessage";
    /**
     * Chunk size of 4,000,000 bytes used when sendNextFile streams a file with sendBytes; a read
     * shorter than this is treated as the last chunk.
     */
    private static final int BYTES_BUFFER_SIZE = 4000000;
    /**
     * Replaced on each initPcMessageSender call with a non-empty name; processSenderMessage,
     * sendClipData and sendNextFile use it without a null check, so it must be set before any of
     * them runs.
     */
    public MessageSender messageSender;
    /**
     * Set by sendClipData before it calls startReceiving; while it is true, later sendClipData
     * calls are answered with message type 15 instead of starting another receiver.
     */
    public boolean connecting;
    /**
     * Replaced on every startReceiving call with a non-null list; the receiver-side handlers read
     * it without a null check.
     */
    public MessageReceiver messageReceiver;
    /**
     * Taken from DragDropManager in initPcMessageSender when sending starts; cleanupConnection,
     * reportHopEvent and several sender cases dereference it directly.
     */
    public DeviceConnectManager deviceConnectManager;
    /**
     * False until the first type 6 message passes the space and capacity checks, which limits
     * those checks and the progress notification to that first message; initPcMessageSender resets
     * it.
     */
    public boolean transferStarted;
    /**
     * Set together with transferStarted; handleFileSent treats an unfinished session while this is
     * false as a stopped transfer.
     */
    public boolean transferActive;
    /**
     * Wall-clock time at which the first file message was accepted; type 8 reports measure their
     * cost from here, while other reports use the connect manager's own start time.
     */
    public long startTime;
    /**
     * Sum of the sizes of all URIs, written by checkAvailableSpace and reported as SIZE by
     * reportHopEvent.
     */
    public long totalSize = 0;
    /**
     * The dialog reference and both timeout flags are cleared before the null check, so they are
     * reset even when no connect manager is cached and the method returns early.
     */
    public final DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {  // close the dialog process
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppLog.logInfo(TAG, "click close");
            TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
            SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
            sessionManager.senderTimedOut = false;
            sessionManager.receiverTimedOut = false;
            if (deviceConnectManager == null) {
                AppLog.warnTagged(TAG, "mDeviceConnectManager is null");
                return;
            }
            TransferSession session = sessionManager.transferSession;
            if (session != null) {
                session.removeSessionServer();
            }
            // The list is dismissed first, as releaseService keeps the binding while it is shown.
            deviceConnectManager.dismissDeviceList();
            cleanupConnection();
        }
    };
    /**
     * Clears only the receiver timeout flag and sends a type 14 message carrying the fixed session
     * name through the current sender, which on the receiving side makes createReceiverSession run
     * again; without a sender nothing is sent.
     */
    public final DialogInterface.OnClickListener receiverRetryListener = new DialogInterface.OnClickListener() { // receiver retry
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppLog.logInfo(TAG, "click receiver retry");
            TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
            SessionManager.SessionManagerHolder.INSTANCE.receiverTimedOut = false;
            DragData msg = new DragData(14);
            msg.sessionName = SESSION_NAME;
            MessageSender sender = messageSender;
            if (sender != null) {
                sender.sendMessage(msg);
            }
        }
    };
    /**
     * Tries the sender session again; a nonzero result from createSenderSession is routed back as
     * a type 22 message, which shows the error dialog with this same listener, so the user can
     * keep retrying until creation returns 0 or the dialog is closed.
     */
    public final DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {    // retry creating the sender session
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppLog.logInfo(TAG, "click retry");
            TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
            SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
            if (sessionManager.createSenderSession() != 0) {
                MessageManagerHolder.INSTANCE.processSenderMessage(new DragData(22));
                return;
            }
            TransferSession session = sessionManager.transferSession;
            if (session != null) {
                session.scheduleTask();
            }
        }
    };

    /**
     * Holder class whose INSTANCE is created on first use of the holder; every call in this class
     * reaches the manager through it.
     */
    public static final class MessageManagerHolder {
        public static final MessageManager INSTANCE = new MessageManager();
    }

    /**
     * Private, so the holder's INSTANCE is the only manager that can exist.
     */
    private MessageManager() {
    }

    /**
     * startReceiving
     *
     * @param clipDataList clipDataList
     * @param groupId groupId
     * @param useProvider whether to use the provider
     * @param deviceId device id
     * @param callback aidl callback
     */
    public void startReceiving(List<ClipData> clipDataList, int groupId, boolean useProvider, String deviceId, DragDropRemoteCallback callback) {
        // A null list is ignored. Any other list replaces the current receiver, even when no
        // callback is given, in which case nothing is sent back.
        if (clipDataList == null) {
            return;
        }
        MessageReceiver receiver = new MessageReceiver(clipDataList, groupId, useProvider, deviceId);
        messageReceiver = receiver;
        if (callback != null) {
            // If the new receiver already reports connecting, the caller is told with type 15 and
            // the callback is not stored; otherwise the receiver is marked connecting, keeps the
            // callback as its service and is sent a type 1 message.
            if (receiver.isConnecting) {
                try {
                    AppLog.logInfo("MessageReceiver", "is connecting:");
                    callback.onDragEvent(new DragData(15));
                } catch (RemoteException e) {
                    AppLog.logWarn("MessageReceiver", "callback message error");
                }
            } else {
                receiver.isConnecting = true;
                receiver.service = callback;
                try {
                    AppLog.logWarn("MessageReceiver", "send register info");
                    receiver.service.onDragEvent(new DragData(1));
                } catch (RemoteException e) {
                    AppLog.logWarn("MessageReceiver", "send register error to sender");
                }
            }
        }
    }

    /**
     * the common method to be called when init sending
     *
     * @param senderDeviceName sender device name
     * @param startSending if init sender
     */
    public void initPcMessageSender(String senderDeviceName, boolean startSending) {
        // An empty name leaves the previous sender in place and skips the reset below.
        if (TextUtils.isEmpty(senderDeviceName)) {
            AppLog.logWarn(TAG, "initPcMessageSender senderDeviceName is null");
            return;
        }
        messageSender = new MessageSender(senderDeviceName);
        // Only a real start resets the transfer flags and total size and takes the file count from
        // the connect manager's URI list; that manager must already exist, as its list is read
        // without a check.
        if (startSending) {
            transferStarted = false;
            transferActive = false;
            totalSize = 0;
            deviceConnectManager = DragDropManager.InstanceHolder.instance.deviceConnectManager;
            int fileCount = deviceConnectManager.uriList.size();
            AppLog.logInfo(TAG, "initPcMessageSender transfer file count: " + fileCount);
            messageSender.fileCount = fileCount;
        }
    }

    /**
     * pc send clip data
     *
     * @param clipCount clip count
     * @param clipTypeCount comma separated item counts of the clip groups
     * @param useProvider group id handed to the receiver
     */
    public void sendClipData(int clipCount, String clipTypeCount, int useProvider) {
        // Non-positive counts or group ids and an empty description are rejected before anything
        // is built; for example clipCount 2 with "3,1" and group id 1 passes.
        if (clipCount <= 0 || TextUtils.isEmpty(clipTypeCount) || useProvider <= 0) {
            AppLog.logWarn(TAG, "pcSendClipData params invalid");
            return;
        }

        // An empty list comes back when any group count is zero, negative or not a number, and
        // that stops the send.
        List<ClipData> clipDataList = createNormalDragClipData(clipCount, clipTypeCount);
        if (clipDataList == null || clipDataList.isEmpty()) {
            AppLog.logWarn(TAG, "pcSendClipData clipDataList invalid");
            return;
        }

        // Uses the sender set up by initPcMessageSender; its deviceId and replyListener are passed
        // to startReceiving below.
        MessageSender sender = messageSender;
        if (useProvider <= 0) {
            AppLog.logWarn("MessageSender", "sendClipData params invalid");
        } else {
            DragData reply;
            // There are three outcomes: disabled drag and drop gives reply type 19; an ongoing
            // connect or an already connected manager gives type 15; otherwise the receiver is
            // started with the sender's replyListener as its callback and no reply is made here.
            if (!MessageSender.hwDragDropEnabled) {
                AppLog.logInfo("MessageSender", "disable drag drop");
                reply = new DragData(19);
            } else {
                DeviceConnectManager connectManager = DragDropManager.InstanceHolder.instance.deviceConnectManager;
                MessageManager manager = MessageManagerHolder.INSTANCE;
                boolean isConnecting = manager.connecting;
                if (!isConnecting && (connectManager == null || !connectManager.connected)) {
                    // Marked before startReceiving, so a second call arriving meanwhile sees the
                    // connecting state and gets type 15.
                    manager.connecting = true;
                    AppLog.logInfo("MessageSender", "sendClipData: " + clipDataList.size());
                    manager.startReceiving(clipDataList, useProvider, false, sender.deviceId, sender.replyListener);
                    reply = null;
                } else {
                    AppLog.logInfo("MessageSender", "i am Connecting: " + isConnecting
                        + (connectManager != null && connectManager.connected));
                    reply = new DragData(15);
                }
            }
            if (reply != null) {
                try {
                    sender.replyListener.onDragEvent(reply);
                } catch (RemoteException e) {
                    AppLog.logWarn("MessageSender", "reply message error");
                } catch (Exception e) {
                    AppLog.logWarn("MessageSender", "reply message unexpected error");
                }
                // A refused transfer has no receiver to hand over to.
                return;
            }
        }
        // Reached only after startReceiving ran. sendReady makes processPcReceiverReady reach the
        // drag service through its content provider instead of starting it, and the type 5 message
        // triggers that step at once.
        messageReceiver.sendReady = true;
        MessageManagerHolder.INSTANCE.processReceiverMessage(new DragData(5));
    }

    private List<ClipData> createNormalDragClipData(int clipCount, String clipTypeCount) {
        // Builds clipCount groups whose sizes come from the comma-separated counts, each item
        // being the same placeholder URI under the cache directory's Remote/temp path with type
        // text/uri-list; for clipCount 2 and "3,1" the result is one ClipData with three items and
        // one with one item.
        String[] types = clipTypeCount.split(",");
        List<ClipData> dataList = new ArrayList<>();
        for (int i = 0; i < clipCount; i++) {
            int clipItemNum;
            try {
                // A value that is not a number becomes 0, which the next check turns into an empty
                // result for the whole call, dropping groups already built.
                clipItemNum = Integer.parseInt(types[i]);
            } catch (NumberFormatException e) {
                AppLog.logWarn(TAG, "createClipData Integer.parseInt NumberFormatException");
                clipItemNum = 0;
            }

            if (clipItemNum <= 0) {
                AppLog.logWarn(TAG, "createClipData currentGroupItems invalid");
                return Collections.emptyList();
            }
            String[] strArr = new String[clipItemNum];
            List<ClipData.Item> itemList = new ArrayList<ClipData.Item>();
            for (int m = 0; m < clipItemNum; m++) {
                ClipData.Item item = new ClipData.Item(Uri.parse(DragDropUtil.getCacheDirPath(TipsUtils.appContext) + "Remote/temp"));
                itemList.add(item);
                strArr[m] = "text/uri-list";   // strArr与itemList一一对应

            }

            // 创建ClipDescription
            ClipDescription description = new ClipDescription("hw_drag_drop", strArr);
            // 创建ClipData对象
            ClipData cd = new ClipData(description, itemList.get(0));
            // 这里只能在第0条后通过addItem追加，因此条数必须大于1.
            if (itemList.size() > 1) {
                for (int j = 1; j < itemList.size(); j++) {
                    cd.addItem(itemList.get(j));
                }
            }
            dataList.add(cd);
        }
        return dataList;
    }

    /**
     * call in messageReceiver
     *
     * @param msg msg
     */
    public void processReceiverMessage(DragData msg) {
        // Dispatches on msg.type: types 2 and 14 create receiver sessions, type 5 binds the drag
        // service, type 7 handles an arrived file, and types 11, 12, 13 and 16, like any unknown
        // type, end the drag through processErrorStop.
        AppLog.logInfo(TAG, "processReceiverMessage:" + msg.type);
        switch (msg.type) {
            case 2: {
                // Type 2 carries the session name chosen by the sender. The receiver session is
                // built with an empty device id and as non-sender, and an empty name skips
                // creation while isReceiving is still cleared.
                messageReceiver.isReceiving = false;
                SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
                String sessionName = msg.sessionName;
                AppLog.logInfo("SessionManager", "initReceiverSession");
                if (!TextUtils.isEmpty(sessionName)) {
                    sessionManager.transferSession = new TransferSession("", sessionName, false);
                    sessionManager.createReceiverSession();
                }
                break;
            }
            case 5:
                processPcReceiverReady();
                break;
            case 7:
                processReceiverFinish(msg);
                break;
            case 14:
                SessionManager.SessionManagerHolder.INSTANCE.createReceiverSession();
                break;
            case 17:
                messageReceiver.isReceiving = false;
                break;
            case 18:
                messageReceiver.closeReceiver();
                break;
            case 16:
                // A disconnect arriving after the transfer was marked finished, for example by
                // type 13, is ignored, so no second toast appears.
                if (messageReceiver.transferFinished) {
                    return;
                }
                String errMsg3 = TipsUtils.appContext.getString(R.string.device_disconnect_tips);
                ToastUtils.showLongToast(errMsg3);
                processErrorStop();
                break;
            case 11:
                messageReceiver.isReceiving = false;
                String errMsg = TipsUtils.appContext.getString(R.string.device_space_not_enough);
                ToastUtils.showLongToast(errMsg);
                processErrorStop();
                break;
            case 12:
                messageReceiver.isReceiving = false;
                // The fixed count of 15 selects the plural form and also fills the placeholder of
                // the capacity message.
                int capacityNum = 15;
                String errMsg1 = TipsUtils.appContext.getResources().getQuantityString(
                    R.plurals.device_capacity_not_enough, capacityNum, Integer.valueOf(capacityNum));
                ToastUtils.showLongToast(errMsg1);
                processErrorStop();
                break;
            case 13:
                messageReceiver.isReceiving = false;
                String deviceId = messageReceiver.deviceId;
                // A null device id is shown as an empty string rather than as the text null.
                if (deviceId == null) {
                    deviceId = "";
                }
                String errMsg2 = String.format(Locale.ROOT, TipsUtils.appContext.getString(R.string.device_cancel_tips), deviceId);
                ToastUtils.showLongToast(errMsg2);
                // Marked finished before stopping, so a later type 16 disconnect is ignored.
                messageReceiver.transferFinished = true;
                processErrorStop();
                break;
            default:
                AppLog.logInfo(TAG, "not matched");
                processErrorStop();
                break;
        }
    }

    private void processPcReceiverReady() {
        // isReceiving is set before the bound check, so a repeated type 5 still marks the receiver
        // busy without binding a second time.
        MessageReceiver receiver = messageReceiver;
        receiver.isReceiving = true;
        AppLog.logInfo("MessageReceiver", "start and bind DragDropService");
        if (receiver.bound) {
            AppLog.logInfo("MessageReceiver", "not need start and bind DragDropService");
            return;
        }
        Intent intent = new Intent(TipsUtils.appContext, DragDropService.class);
        intent.putExtra("trigger_hw_drag_drop_type", 3);
        DragDropManager manager = DragDropManager.InstanceHolder.instance;
        // The float view is asked to show again when there is no current drag info or the clip
        // groups do not outnumber its items; for example 2 groups against 3 items gives true.
        intent.putExtra("show_again_float_view",
            manager.dragInfo == null || receiver.clipDataList.size() <= manager.dragInfo.getItemCount());
        // When the receiver was started from sendClipData, the drag service is reached through its
        // content provider call; otherwise the service is started directly. In both cases it is
        // then bound with BIND_AUTO_CREATE through the receiver's connection.
        if (receiver.sendReady) {
            Context context = TipsUtils.appContext;
            AppLog.logInfo("MessageReceiver", "start drag drop app");
            if (context == null) {
                AppLog.logWarn("MessageReceiver", "context is null, startDragDropApp failed.");
            } else {
                try {
                    context.getContentResolver().call(
                        Uri.parse("content://com.android.server.dragdrop.hwDragDropServiceProvider"),
                        "callDragDropService", null, null);
                } catch (IllegalArgumentException e) {
                    AppLog.logWarn("MessageReceiver", " call drag drop provider exception");
                }
            }
        } else {
            TipsUtils.appContext.startService(intent);
        }
        TipsUtils.appContext.bindService(intent, receiver.connection, Context.BIND_AUTO_CREATE);
    }

    private void processReceiverFinish(DragData msg) {
        // A null name or path closes the receiver, while an empty one or a missing binder only
        // returns and leaves the receiver open.
        String filePath = msg.filePath;
        String fileName = msg.fileName;
        if (filePath == null || fileName == null) {
            AppLog.logInfo(TAG, "file null;");
            messageReceiver.closeReceiver();
            return;
        }
        MessageReceiver receiver = messageReceiver;
        if (receiver.binder == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            AppLog.logWarn("MessageReceiver", "handle received file error");
            return;
        }
        // The incoming path is accepted only when it resolves inside the cache's Remote directory,
        // so a path whose .. segments lead out of it is refused.
        File remoteDir = new File(DragDropUtil.getCacheDirPath(TipsUtils.appContext) + File.separator + "Remote");
        File file = new File(filePath);
        if (!isInsideDirectory(file, remoteDir)) {
            AppLog.logWarn("MessageReceiver", "handle received file error");
            return;
        }
        AppLog.logInfo("MessageReceiver", "handle received file");
        // fileCount counts every accepted file, including one that is missing or fails to rename,
        // and is passed to updateDragPosition below.
        receiver.fileCount++;
        String newName = null;
        if (file.exists()) {
            // The free-name search runs only when the arrived file exists; a missing cache
            // directory or a failed listing keeps the original name.
            File directory = new File(DragDropUtil.getCacheDirPath(TipsUtils.appContext));
            if (!directory.exists()) {
                AppLog.warnTagged("MessageReceiver", "directory not exists");
                newName = fileName;
            } else {
                // The directory is listed once, and the loop below compares candidate names only
                // against this snapshot.
                File[] files = directory.listFiles();
                if (files != null) {
                    String extension = DragDropUtil.getFileExtension(Uri.parse(fileName));
                    newName = fileName;
                    int index = 1;
                    int dotIndex = fileName.lastIndexOf(".");
                    // The name without its last dot part, used to build numbered candidates; a
                    // name without any dot keeps its whole text.
                    String baseName = dotIndex == -1 ? fileName : fileName.substring(0, dotIndex);
                    // append "(n)" to the base name while the name is taken
                    boolean taken = true;
                    // Each pass scans every listed file and bumps the number on a clash, repeating
                    // until a full pass finds none; with a.txt arriving while a.txt and a(1) plus
                    // the extension exist, the candidates go a(1) plus the extension, then a(2)
                    // plus the extension.
                    while (taken) {
                        taken = false;
                        for (File existing : files) {
                            if (existing.isFile()) {
                                String name = existing.getName();
                                if (name.equals(newName)) {
                                    newName = baseName + "(" + index + ")" + extension;
                                    index++;
                                    taken = true;
                                }
                            }
                        }
                    }
                } else {
                    AppLog.warnTagged("MessageReceiver", "files is null");
                    newName = fileName;
                }
            }
            // The target must also resolve inside the cache directory, so a crafted name cannot
            // move the file out; a failed check or rename is only logged, and newName is still
            // reported.
            File target = new File(DragDropUtil.getCacheDirPath(TipsUtils.appContext) + newName);
            if (!isInsideDirectory(target, new File(DragDropUtil.getCacheDirPath(TipsUtils.appContext)))
                    || !file.renameTo(target)) {
                AppLog.warnTagged("MessageReceiver", "rename file fail");
            }
        } else {
            AppLog.warnTagged("MessageReceiver", "file not exists");
        }
        // newName stays null when the arrived file did not exist, and that null is what the
        // service receives along with the group id and count.
        try {
            IDragDropService.DragDropServiceStub.asInterface(receiver.binder)
                .updateDragPosition(receiver.groupId, receiver.fileCount, newName);
            return;
        } catch (RemoteException e) {
            AppLog.logWarn("MessageReceiver", "handleReceivedFile error exception");
        }
    }

    /**
     * Compares canonical paths with a trailing separator added to the base, so dir/Remote2/x is
     * not counted as inside dir/Remote; an IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File file, File directory) {
        try {
            String basePath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void processErrorStop() {
        // Ends the drag through the service binder when one is held; with no binder nothing
        // happens, and the receiver itself is not closed here.
        MessageReceiver receiver = messageReceiver;
        AppLog.logInfo("MessageReceiver", "handleStopTransferFile");
        IBinder binder = receiver.binder;
        if (binder != null) {
            try {
                IDragDropService.DragDropServiceStub.asInterface(binder).endDrag();
            } catch (RemoteException e) {
                AppLog.logWarn("MessageReceiver", "handleStopTransferFile error exception");
            }
        }
    }

    /**
     * call in messageSender
     *
     * @param msg msg
     */
    public void processSenderMessage(DragData msg) {
        // The singletons are fetched before the null check, and a null message is dropped without
        // logging.
        DragDropManager manager = DragDropManager.InstanceHolder.instance;
        TransferDialogManager transferDialogManager = TransferDialogManager.TransferDialogManagerHolder.INSTANCE;
        if (msg == null) {
            return;
        }
        AppLog.logInfo(TAG, "processSenderMessage:" + msg.type);
        switch (msg.type) {
            case 1:
                // Type 1 is answered with a type 2 request carrying the fixed session name, which
                // processReceiverMessage uses to build the receiver session.
                messageSender.sendMessage(newSessionNameRequest());
                break;
            case 7:
            case 18: {
                TransferSession transferSession = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
                // Types 7 and 18 are filled with the current session's file name and the temp path
                // stored by sendNextFile before being forwarded; a session must exist here.
                msg.fileName = transferSession.fileName;
                msg.filePath = transferSession.tempPath;
                messageSender.sendMessage(msg);
                break;
            }
            case 21: {
                TransferSession transferSession = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
                if (transferSession == null) {
                    AppLog.logWarn(TAG, "transferSession is null");
                    return;
                }
                // On the sender side the drag manager is marked busy, the total comes from the URI
                // list and the group summary from buildReadyObjJson is sent; on the receiver side
                // an OpenSessionObj of type "0" goes out instead.
                if (transferSession.sender) {
                    manager.isBusy = true;
                    transferSession.totalCount = deviceConnectManager.uriList.size();
                    messageSender.sendJsonMessage(buildReadyObjJson(manager));
                    return;
                }
                OpenSessionObj openSessionObj = new OpenSessionObj();
                openSessionObj.setType("0");
                transferSession.sendMessage(GsonUtils.toJson(openSessionObj));
                return;
            }
            case 3: {
                SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
                String deviceId = messageSender.deviceId;
                int fileCount = messageSender.fileCount;
                // The sender session uses the sender's device id and the fixed name with the known
                // file count; a zero result from createSenderSession counts as success and starts
                // the session's scheduled task, and anything else is only logged.
                if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(SESSION_NAME)) {
                    TransferSession transferSession = new TransferSession(deviceId, SESSION_NAME, true);
                    sessionManager.transferSession = transferSession;
                    transferSession.totalCount = fileCount;
                    if (sessionManager.createSenderSession() == 0) {
                        sessionManager.transferSession.scheduleTask();
                        return;
                    }
                    AppLog.logWarn("SessionManager", "createSenderSessionServer failed");
                } else {
                    AppLog.logWarn("SessionManager", "device id or session name is null");
                }
                return;
            }
            case 4:
                // Type 4 is answered with a type 5 message through the sender.
                messageSender.sendMessage(new DragData(5));
                return;
            case 6: {
                boolean result = true;
                // Only the first type 6 message runs the space check, then the capacity check if
                // space passed, and sets up the progress notification; later messages go straight
                // to handleFileSent. A failed check closes the session and skips handleFileSent.
                if (!transferStarted) {
                    result = checkAvailableSpace(msg);
                    if (result) {
                        AppLog.logInfo(TAG, "check remain capacity");
                        result = checkCapacity(msg);
                    }
                    if (result) {
                        NotificationViewManager notificationViewManager = NotificationViewManager.InstanceHolder.INSTANCE;
                        int fileCount = messageSender.fileCount;
                        AppLog.logInfo("NotificationViewManager", "initView");
                        notificationViewManager.removeNotification();
                        // The progress title starts at 0 of the file count, and the ongoing
                        // notification is posted only when the notification manager exists.
                        String title = String.format(Locale.ROOT,
                            TipsUtils.appContext.getString(R.string.transfer_progress), Integer.valueOf(0),
                            Integer.valueOf(fileCount));
                        Notification notification = new Notification.Builder(TipsUtils.appContext, "ChannelId")
                            .setSmallIcon(R.drawable.ic_transfer_station).setShowWhen(true)
                            .setOngoing(true).setOnlyAlertOnce(false).setContentTitle(title)
                            .setContentIntent(notificationViewManager.buildPendingIntent(1, -1,
                                PendingIntent.FLAG_IMMUTABLE))
                            .setProgress(fileCount, 0, false).build();
                        NotificationManager notificationManager = notificationViewManager.mNotificationManager;
                        if (notificationManager != null) {
                            notificationViewManager.resultShown = true;
                            notificationManager.notify(1, notification);
                        }
                        // The transfer is marked started and active, its start time is recorded,
                        // the start is reported and the device list is dismissed.
                        transferStarted = true;
                        transferActive = true;
                        startTime = System.currentTimeMillis();
                        reportHopEvent(true, 6, deviceConnectManager.startTime);
                        deviceConnectManager.dismissDeviceList();
                    }
                }
                if (result) {
                    handleFileSent(msg, manager, transferDialogManager);
                }
                return;
            }
            case 8:
                // Type 8 reports using the time recorded when the first file was accepted, then
                // releases the connection.
                reportHopEvent(true, 8, startTime);
                cleanupConnection();
                return;
            case 9:
                // Types 9 and 10 both report a failure and show dialog 31; they differ only in the
                // retry action, which is receiverRetryListener here and
                // RetryClickListener.INSTANCE for type 10.
                reportHopEvent(false, 9, deviceConnectManager.startTime);
                deviceConnectManager.showInitErrorDialog(31, closeListener, receiverRetryListener, null);
                return;
            case 10:
                reportHopEvent(false, 10, deviceConnectManager.startTime);
                deviceConnectManager.showInitErrorDialog(31, closeListener, RetryClickListener.INSTANCE, null);
                return;
            case 13:
                // Type 13 is forwarded before the connection is released, so it is sent while the
                // connection still exists.
                reportHopEvent(true, 13, deviceConnectManager.startTime);
                messageSender.sendMessage(msg);
                cleanupConnection();
                return;
            case 19: {
                AppLog.logInfo(TAG, "receiver not support drag drop");
                DialogConfig.Builder builder = new DialogConfig.Builder();
                builder.mode = 39;
                // Dialog mode 39 with a default device name shows progress 0 out of the URI count,
                // after which the connection is released.
                builder.deviceName = "DEFAULT";
                builder.maxProgress = deviceConnectManager.uriList.size();
                builder.progress = 0;
                DialogConfig request = builder.build();
                transferDialogManager.setContext(TipsUtils.appContext);
                transferDialogManager.showDialog(request);
                cleanupConnection();
                return;
            }
            case 22: {
                TransferSession transferSession = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
                // The failure is reported only for a sender session; then dialog 31 is shown with
                // retryListener, so the user can try creating the session again.
                if (transferSession != null && transferSession.sender) {
                    DeviceConnectManager connectManager = deviceConnectManager;
                    reportHopEvent(false, 22,
                        connectManager != null ? connectManager.startTime : System.currentTimeMillis());
                }
                deviceConnectManager.showInitErrorDialog(31, closeListener, retryListener, null);
                return;
            }
            case 15:
                AppLog.logInfo(TAG, "receiver is in connecting status");
                // Type 15 means the other side is still connecting; the user is told with a toast
                // and the connection is released.
                ToastUtils.showLongToast(TipsUtils.appContext.getString(R.string.remote_connect_tips));
                cleanupConnection();
                return;
            case 16:
                reportHopEvent(true, 16, deviceConnectManager.startTime);
                cleanupConnection();
                return;
            case 17:
                // Type 17 is forwarded before the connection is released.
                messageSender.sendMessage(msg);
                cleanupConnection();
                return;
            default:
                AppLog.logInfo(TAG, "not matched");
                return;
        }
    }

    private DragData newSessionNameRequest() {
        // Type 2 message naming the fixed session, sent in reply to type 1.
        DragData szMsg = new DragData(2);
        szMsg.sessionName = SESSION_NAME;
        return szMsg;
    }

    private String buildReadyObjJson(DragDropManager manager) {
        // Summarises the clip groups: for groups of 3 and 1 items, totalNums is 4, groupNums is 2
        // and groupDetails is "3,1" once the trailing comma is cut off. A null or empty list
        // yields an empty string, which the caller sends unchanged.
        List<ClipData> clipDataList = manager.deviceConnectManager.clipDataList;
        if (clipDataList == null || clipDataList.isEmpty()) {
            AppLog.logWarn("DataConverterUtil", "converterToReadyObjJson params value is invalid");
            return "";
        }

        int groupNums = clipDataList.size();
        StringBuilder contentDetails = new StringBuilder();
        int totalNums = 0;
        for (ClipData clipData : clipDataList) {
            totalNums += clipData.getItemCount();
            contentDetails.append(clipData.getItemCount());
            contentDetails.append(",");
        }

        // trim does not remove the trailing comma; the substring below does, which needs at least
        // one group to have been appended.
        String groupDetails = contentDetails.toString().trim();

        ReadyObj readyObj = new ReadyObj();
        readyObj.setTotalNums(String.valueOf(totalNums));
        readyObj.setGroupNums(String.valueOf(groupNums));
        readyObj.setGroupDetails(groupDetails.substring(0, groupDetails.length() - 1));
        readyObj.setDeviceName(manager.deviceConnectManager.getLocalDeviceName());
        // The device type is "1" on a tablet and "0" otherwise, and the object type is the
        // constant "1" on this path.
        readyObj.setDeviceType(UiUtil.isTablet ? "1" : "0");
        readyObj.setType("1");
        return GsonUtils.toJson(readyObj);
    }


    private boolean checkAvailableSpace(DragData msg) {
        // Returns false without closing anything when the connect manager or its URI list is
        // missing.
        if (deviceConnectManager == null) {
            return false;
        }
        List<Uri> uriList = deviceConnectManager.uriList;
        if (uriList == null) {
            return false;
        }
        int uriCount = uriList.size();
        long fileSizeSum = 0L;
        for (int i = 0; i < uriCount; i++) {
            fileSizeSum += ClipDataUtils.getFileSize(TipsUtils.appContext, uriList.get(i));
        }
        // The sum is kept in totalSize for later reports even when the check fails.
        totalSize = fileSizeSum;
        // The total size must be strictly below the peer's free space: files of 100 and 200 bytes
        // pass against 301 but fail against 300.
        if (fileSizeSum < msg.availableSpace) {
            return true;
        }
        AppLog.logInfo(TAG, "receiver space not enough");
        SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
        // On failure the session is closed with code 17 and dropped before dialog 32 is shown, so
        // later messages find no session.
        sessionManager.transferSession.closeSession(17);
        sessionManager.transferSession = null;
        deviceConnectManager.showInitErrorDialog(32, null, null, null);
        return false;
    }

    private boolean checkCapacity(DragData msg) {
        if (deviceConnectManager == null) {
            AppLog.logWarn(TAG, "mDeviceConnectManager is null");
            return false;
        }
        List<ClipData> clipDataList = deviceConnectManager.clipDataList;
        if (clipDataList == null) {
            AppLog.logWarn(TAG, "clipDataList is null");
            return false;
        }
        // remainGroups is how many groups the peer still accepts; three groups against two
        // remaining fail, and the session is closed and dropped the same way as in the space check
        // before dialog 33 is shown.
        int capacity = msg.remainGroups;
        if (clipDataList.size() > capacity) {
            AppLog.logInfo(TAG, "capacity not enough: " + clipDataList.size() + "capacity:" + capacity);
            SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
            sessionManager.transferSession.closeSession(17);
            sessionManager.transferSession = null;
            deviceConnectManager.showInitErrorDialog(33, null, null, null);
            return false;
        }
        return true;
    }

    private void handleFileSent(DragData msg, DragDropManager manager, TransferDialogManager transferDialogManager) {
        // Counts the result of the file just sent, then stops, sends the next file or finishes;
        // allowFlag decides whether the success or the failure counter grows.
        SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
        TransferSession session = sessionManager.transferSession;
        AppLog.logInfo("TransferSession", "sendFile");
        (msg.allowFlag ? session.successCount : session.failedCount).getAndIncrement();
        int failed = session.failedCount.get();
        // finishedCount is set to success plus failed whenever the two differ, so after this step
        // it equals the number of processed files.
        if (session.successCount.get() + failed != session.finishedCount.get()) {
            AppLog.logInfo("TransferSession", "change finish item count");
            int failedNow = session.failedCount.get();
            session.finishedCount.set(session.successCount.get() + failedNow);
        }

        TransferSession current = sessionManager.transferSession;
        MessageManager instance;
        boolean isOpen;
        // An unfinished session while the manager is no longer active is treated as stopped: a
        // type 16 message reports and releases the connection, and the connect manager ends the
        // session. transferActive is read only when files remain.
        if (current.getFinishedCount() < current.totalCount
                && !(instance = MessageManagerHolder.INSTANCE).transferActive) {
            instance.processSenderMessage(new DragData(16));
            manager.deviceConnectManager.handleErrorStop(current);
            isOpen = false;
            AppLog.logInfo("TransferSession", "session not openStatus");
        } else {
            AppLog.logInfo("TransferSession", "session openStatus");
            isOpen = true;
        }

        // Nothing further happens when the connect manager reports not connected, even for an open
        // session.
        if (isOpen && manager.deviceConnectManager.connected) {
            boolean finished;
            // With files left, the progress notification shows finished out of total and
            // sendNextFile picks the next file.
            if (session.finishedCount.get() < session.totalCount) {
                NotificationViewManager.InstanceHolder.INSTANCE.updateProgressNotification(session.totalCount, session.finishedCount.get());
                AppLog.logInfo("TransferSession", "not finish transfer");
                finished = false;
            } else {
                String title;
                int reason;
                // Any failure gives the failed title with the success count and total minus
                // successes, for example 4 and 1 out of 5, plus reason 38; otherwise the plural
                // success title uses the finished count.
                if (session.failedCount.get() > 0) {
                    int failedNum = session.totalCount - session.successCount.get();
                    title = String.format(Locale.ROOT, TipsUtils.appContext.getString(R.string.transfer_failed),
                        Integer.valueOf(session.successCount.get()), Integer.valueOf(failedNum));
                    reason = 38;
                } else {
                    title = TipsUtils.appContext.getResources().getQuantityString(R.plurals.transfer_success_result,
                        session.finishedCount.get(), Integer.valueOf(session.finishedCount.get()));
                    reason = 0;
                }
                NotificationViewManager notificationViewManager = NotificationViewManager.InstanceHolder.INSTANCE;
                AppLog.logInfo("NotificationViewManager", "removeProcess:" + title);
                notificationViewManager.resultShown = false;
                // While a transfer dialog is showing, its status is updated on the UI handler and
                // no result notification is posted; otherwise the result notification opens intent
                // type 3 when failures exist, or type 2 with reason -1 on full success.
                if (transferDialogManager.isDialogShowing()) {
                    manager.uiHandler.post(new TransferStatusRunnable(notificationViewManager));
                    notificationViewManager.removeNotification();
                } else {
                    notificationViewManager.removeNotification();
                    int intentType;
                    if (sessionManager.transferSession.getFailedCount() != 0) {
                        intentType = 3;
                    } else {
                        intentType = 2;
                        reason = -1;
                    }
                    PendingIntent intent = notificationViewManager.buildPendingIntent(intentType, reason,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationViewManager.showResultNotification(new Notification.Builder(TipsUtils.appContext, "ChannelId")
                        .setSmallIcon(R.drawable.ic_transfer_station).setShowWhen(true)
                        .setOngoing(true).setChannelId("ChannelId").setContentTitle(title)
                        .setAutoCancel(true).setContentIntent(intent).setProgress(0, 0, false)
                        .build());
                }
                // The session is closed with code 8 once every file is accounted for.
                session.closeSession(8);
                AppLog.logInfo("TransferSession", "finish transfer");
                finished = true;
            }
            if (!finished) {
                sendNextFile(msg, manager, session);
                return;
            }
        }
        AppLog.logInfo("TransferSession", "can not send next file");
    }

    private void sendNextFile(DragData msg, DragDropManager manager, TransferSession session) {
        // Picks the URI at index finishedCount, so files go out in list order; an index past the
        // total or past the list ends the session with code 8.
        List<Uri> uriList = manager.deviceConnectManager.uriList;
        if (session.finishedCount.get() < session.totalCount && session.finishedCount.get() < uriList.size()) {
            Uri uri = uriList.get(session.finishedCount.get());
            // When the session's cancelled flag is set, the flat index is mapped to a group item:
            // for groups of 3 and 2 items and index 4, the running count first exceeds 4 at 5 in
            // the second group, giving item 4-(5-2)=1.
            if (session.cancelled) {
                AppLog.logInfo("TransferSession", "getFileUri");
                int index = session.finishedCount.get();
                List<ClipData> dataList = manager.deviceConnectManager.clipDataList;
                Optional<ClipData.Item> optional = Optional.empty();
                if (dataList != null) {
                    int itemCount = 0;
                    for (ClipData data : dataList) {
                        itemCount += data.getItemCount();
                        if (itemCount > index) {
                            optional = Optional.of(data.getItemAt(index - (itemCount - data.getItemCount())));
                            break;
                        }
                    }
                } else {
                    AppLog.logInfo("DeviceConnectManager", "dataList is null");
                }
                if (!optional.isPresent()) {
                    AppLog.logInfo("TransferSession", "getFileUri optional is null");
                    session.fileType = "0";
                } else {
                    ClipData.Item item = optional.get();
                    // Items with text and an intent bundle are typed "1" and others "0"; a text
                    // item whose intent has the label flag and a string hw_drag_drop_text_file
                    // extra sends that file URI in place of the list entry.
                    String fileType = DragDropUtil.hasTextAndBundleIntent(item) ? "1" : "0";
                    session.fileType = fileType;
                    if ("1".equals(fileType) && (item != null && item.getText() != null
                            && item.getIntent() != null
                            ? ClipDataUtils.getBooleanExtra(item.getIntent(), "hw_drag_text_wps_label", false)
                            : false)) {
                        Bundle bundle = ClipDataUtils.getExtras(item.getIntent());
                        Object textFile = bundle.get("hw_drag_drop_text_file");
                        if (textFile instanceof String) {
                            AppLog.logInfo("TransferSession", "getFileUri type text plain and wps");
                            uri = Uri.parse((String) textFile);
                        }
                    } else {
                        AppLog.logInfo("TransferSession", "getFileUri type file or type text plain not wps");
                    }
                }
            }
            // An empty URI goes to handleNotExistFile instead of being sent.
            if (DragDropUtil.isUriEmpty(uri)) {
                AppLog.logInfo("TransferSession", "uri is empty and handleNotExistFile");
                session.handleNotExistFile();
                return;
            }
            long fileSize = ClipDataUtils.getFileSize(TipsUtils.appContext, uri);
            int capacity = msg.remainGroups;
            boolean canSend;
            // The peer's remaining groups and space from the incoming message are checked again
            // before each file. No groups left sends type 12, and a file not strictly smaller than
            // the space sends type 11; either case shows a failed notification for total minus
            // successes and drops the session, which is then closed with code 8.
            if (capacity <= 0) {
                NotificationViewManager.InstanceHolder.INSTANCE.showFailedNotification(35,
                    session.totalCount - session.successCount.get());
                MessageManagerHolder.INSTANCE.messageSender.sendMessage(new DragData(12));
                AppLog.warnTagged("TransferSession", "capacity not enough: " + capacity);
                SessionManager.SessionManagerHolder.INSTANCE.transferSession = null;
                canSend = false;
            } else {
                long availableSpace = msg.availableSpace;
                if (fileSize < availableSpace) {
                    AppLog.logInfo("TransferSession",
                        "remainSpace:" + availableSpace + "  remainCapacity:" + capacity);
                    canSend = true;
                } else {
                    NotificationViewManager.InstanceHolder.INSTANCE.showFailedNotification(34,
                        session.totalCount - session.successCount.get());
                    MessageManagerHolder.INSTANCE.messageSender.sendMessage(new DragData(11));
                    AppLog.warnTagged("TransferSession", "space not enough: " + availableSpace);
                    SessionManager.SessionManagerHolder.INSTANCE.transferSession = null;
                    canSend = false;
                }
            }
            if (canSend) {
                // The path and display name come from content resolver columns; if either is
                // empty, or the path no longer exists, the file goes to handleNotExistFile.
                String filePath = ClipDataUtils.queryColumn(TipsUtils.appContext, uri, "_data");
                session.fileName = ClipDataUtils.queryColumn(TipsUtils.appContext, uri, "_display_name");
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(session.fileName)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        // With the cancelled flag set, the file is streamed in 4,000,000-byte
                        // chunks through sendBytes, so a 9,000,000-byte file goes out as two full
                        // chunks and a 1,000,000-byte tail. A full chunk whose send does not
                        // return 0, or a read error, makes the result "0"; an empty file sends
                        // nothing and reports "1".
                        if (session.cancelled) {
                            AppLog.logInfo("TransferSession", "send file by bytes");
                            String sendResult = "1";
                            if (fileSize == 0L) {
                                AppLog.logInfo("TransferSession", "send empty file");
                            } else {
                                FileInputStream stream = null;
                                try {
                                    stream = new FileInputStream(file);
                                    byte[] buffer = new byte[BYTES_BUFFER_SIZE];
                                    while (true) {
                                        int read = stream.read(buffer);
                                        if (read == -1) {
                                            break;
                                        }
                                        // A short read is copied into an array of exactly its
                                        // length, so only the bytes actually read are sent, and
                                        // the loop ends.
                                        if (read < BYTES_BUFFER_SIZE) {
                                            byte[] lastBytes = new byte[read];
                                            System.arraycopy(buffer, 0, lastBytes, 0, read);
                                            Session ddmpSession = session.session;
                                            if (ddmpSession != null) {
                                                ddmpSession.sendBytes(lastBytes);
                                            }
                                            break;
                                        }
                                        Session ddmpSession = session.session;
                                        int sendBytes = ddmpSession != null ? ddmpSession.sendBytes(buffer) : -1;
                                        if (sendBytes != 0) {
                                            AppLog.logWarn("TransferSession", "sendFileByBytes fail result: " + sendBytes);
                                            sendResult = "0";
                                            break;
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    AppLog.logWarn("TransferSession", "sendFileByBytes FileNotFoundException");
                                    sendResult = "0";
                                } catch (IOException e) {
                                    AppLog.logWarn("TransferSession", "sendFileByBytes IOException");
                                    sendResult = "0";
                                } finally {
                                    DragDropUtil.closeQuietly(stream);
                                }
                            }
                            session.sendFileFinished(sendResult);
                            return;
                        }
                        // Otherwise the whole file is sent with sendFile to Remote/ plus its
                        // display name, and the same path under the cache directory is stored as
                        // tempPath for the later type 7 or 18 message.
                        ArrayList<String> sourceFiles = new ArrayList<>();
                        sourceFiles.add(filePath);
                        String remotePath = "Remote/" + session.fileName;
                        session.tempPath = DragDropUtil.getCacheDirPath(TipsUtils.appContext) + remotePath;
                        ArrayList<String> destFiles = new ArrayList<>();
                        destFiles.add(remotePath);
                        AppLog.logInfo("TransferSession",
                            "send file result: " + session.session.sendFile(sourceFiles, destFiles));
                        return;
                    }
                }
                session.handleNotExistFile();
                return;
            }
            AppLog.logInfo("TransferSession", "cannot SendCurrentFile");
        } else {
            AppLog.logInfo("TransferSession", "finish transfer");
        }
        // Reached when no file is left or the current one cannot be sent; code 8 closes the
        // session.
        session.closeSession(8);
    }

    public final void reportHopEvent(boolean hopStart, int endHopReason, long startTime) {
        // Builds one HiEvent from the connect manager's device and content fields, the URI count,
        // totalSize and the time elapsed since startTime, then reports it; the connect manager
        // must be cached, as it is read without a check.
        AppLog.logInfo(TAG, "reportHopEvent");
        HiEvent event = new HiEvent(991310416).putInt("DEVICE_TYPE", ReportUtil.getDeviceType())
            .putInt("RECEIVER_DEVICE_TYPE", deviceConnectManager.getTargetDeviceType())
            .putInt("CONTENT_TYPE", deviceConnectManager.contentType)
            .putInt("NUM", deviceConnectManager.uriList.size())
            .putLong("SIZE", totalSize)
            .putLong("COST_TIME", (System.currentTimeMillis() - startTime));
        SessionManager sessionManager = SessionManager.SessionManagerHolder.INSTANCE;
        TransferSession transferSession = sessionManager.transferSession;
        // Successes are finished minus failed, and failures are failed plus the unfinished rest:
        // total 5, finished 3 and failed 1 give 2 and 3. With no session, both are 0.
        HiEvent successEvent = event.putInt("SUCCESS_ITEM",
            transferSession != null ? transferSession.getFinishedCount() - transferSession.getFailedCount() : 0);
        int failedItem = 0;
        transferSession = sessionManager.transferSession;
        if (transferSession != null) {
            failedItem = transferSession.getFailedCount() + (transferSession.totalCount - transferSession.getFinishedCount());
        }
        HiEvent reportEvent = successEvent.putInt("FAILED_ITEM", failedItem)
            .putBool("HOP_START", hopStart)
            .putInt("END_HOP_REASON", endHopReason)
            .putInt("STATE", deviceConnectManager.state)
            .putInt("SELECTED_TYPE", deviceConnectManager.selectedType);
        if (reportEvent != null) {
            reportEvent.putInt("DEVICE_TYPE", ReportUtil.getDeviceType());
            HiView.report(reportEvent);
        }
    }

    /**
     * update clip data on the receiver.
     * @param text clip data as json string.
     */
    public void updateClipData(String text) {
        // Empty text is refused; otherwise the text is passed to the drag service's setPackageName
        // through the receiver's binder, and a RemoteException is only logged. A receiver must
        // exist here.
        if (TextUtils.isEmpty(text)) {
            AppLog.logWarn(TAG, "updateClipData text is null");
            return;
        }

        MessageReceiver receiver = messageReceiver;
        String errorLog;
        if (TextUtils.isEmpty(text)) {
            errorLog = "handleUpdateClipData text is null";
        } else {
            errorLog = "handleUpdateClipData error exception";
            try {
                IDragDropService.DragDropServiceStub.asInterface(receiver.binder).setPackageName(text);
                return;
            } catch (RemoteException e) {
                // logged below
            }
        }
        AppLog.logWarn("MessageReceiver", errorLog);
    }

    public final void cleanupConnection() {
        // The connection is released before the service; closeListener dismisses the device list
        // before calling this.
        deviceConnectManager.releaseConnect();
        deviceConnectManager.releaseService();
    }
}
