/*
 * Acts as one end of a file and clipboard transfer link: it registers itself with SessionService
 * as the session listener, reacts to the session opening and closing, and turns incoming byte
 * payloads into commands or cached file data. Every command and progress event is passed on as a
 * DragData to the shared MessageManager, routed by the sender flag. Progress is tracked by
 * comparing finishedCount against totalCount, which handleReadyTrans sets from the peer's ready
 * message. The expected order is createSessionServer, then onSessionOpened, which takes a wake
 * lock and installs listeners, then closeSession or onSessionClosed, which release the lock and
 * remove the server.
 */
package app.transfer.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import app.log.AppLog;
import app.dragdrop.remote.DragData;
import app.dragdrop.manager.DeviceConnectManager;
import app.dragdrop.manager.DragDropManager;
import app.message2.KeepAliveRunnable;
import app.message2.MessageManager;
import app.message2.MessageSender;
import app.drag.DragDropUtil;
import app.drag.GsonUtils;
import app.talvitix.TaskExecutors;

import app.tips.util.TipsUtils;

import com.huawei.dragdrop.data.pcflowbean.ReadyObj;
import com.huawei.dragdrop.data.pcflowbean.ReplyObj;
import com.huawei.dragdrop.data.pcflowbean.SuccessObj;
import com.huawei.hwddmp.sessionservice.IFileReceiveListener;
import com.huawei.hwddmp.sessionservice.IFileSendListener;
import com.huawei.hwddmp.sessionservice.ISessionListener;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 业务会话
 */
public class TransferSession implements ISessionListener {
    private static final String TAG = "TransferSession";

    /**
     * 文件发送成功的结果码
     */
    private static final int FILE_SEND_SUCC = 0;

    /**
     * 文件发送进度更新监听器
     */
    public final IFileSendListener sendListener = new IFileSendListener() {
        // Callback for each file sent over the session. A nonzero result stops the whole transfer
        // and leaves the counters alone, while a success counts one finished file.
        @Override
        public void onSendFileFinished(Session session, int result, String tempPath) {
            AppLog.logInfo(TAG, "onSendFileFinished: " + result);

            MessageManager messageManager = MessageManager.MessageManagerHolder.INSTANCE;
            // Without a message sender no progress can be reported, so the callback returns before
            // counting anything.
            if (messageManager.messageSender == null) {
                return;
            }

            if (result != FILE_SEND_SUCC) {
                DragDropManager.InstanceHolder.instance.deviceConnectManager
                        .handleErrorStop(TransferSession.this);
            } else {
                finishedCount.getAndIncrement();

                // The count is read apart from the increment, so another thread may already have
                // raised it. With totalCount 3, the third success reads 3 and posts DragData(7),
                // while a fourth reads 4 and posts nothing.
                int currentFinishedCount = finishedCount.get();
                AppLog.logInfo(TAG, "one file send finished finished item count: " + finishedCount);
                if (currentFinishedCount <= totalCount) {
                    messageManager.processSenderMessage(new DragData(7));
                }
            }
        }
    };

    /**
     * One shared receive listener instance serves every session, not one per session.
     */
    public final IFileReceiveListener receiveListener = FileReceiveListener.INSTANCE;

    public final Runnable keepAliveTask = new OpenSessionTimeoutRunnable(this);

    /**
     * 指令顺序
     */
    public static final int[] commandOrder = new int[] {3, 1, 2};

    /**
     * Raised by successful send callbacks, handleNotExistFile and sendFileFinished, and compared
     * with totalCount to judge progress and to detect an early close.
     */
    public final AtomicInteger finishedCount = new AtomicInteger(0);

    /**
     * Only read in this class, through getFailedCount and the close log.
     */
    public final AtomicInteger failedCount = new AtomicInteger(0);

    /**
     * Starts at -1 rather than 0, and getSuccessCount clamps it so callers never see a negative
     * value.
     */
    public final AtomicInteger successCount = new AtomicInteger(-1);

    public final String sessionName;

    public final boolean sender;

    public final String serviceName;

    /**
     * sendBytes returns -1 while this is null.
     */
    public Session session = null;

    public String fileName;

    /**
     * 文件路径
     */
    public String tempPath;

    /**
     * 文件类型
     */
    public String fileType;

    /**
     * 拖拽的文件总个数
     */
    public volatile int totalCount;

    public boolean opened = false;

    /**
     * Acquired in onSessionOpened and cleared to null by releaseWakeLock once released.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * When true, onSessionOpened returns success without installing file listeners, and a receiver
     * posts DragData(16) when the session closes.
     */
    public boolean cancelled;

    /**
     * 构造会话
     *
     * @param sessionName 会话名
     * @param serviceName 会话服务名
     * @param sender 是否为发送端
     */
    public TransferSession(String sessionName, String serviceName, boolean sender) {
        // With this constructor cancelled stays false.
        this.sessionName = sessionName;
        this.serviceName = serviceName;
        this.sender = sender;
    }

    /**
     * 构造会话
     *
     * @param sessionName 会话名
     * @param serviceName 会话服务名
     * @param sender 是否为发送端
     * @param cancelled 是否已取消
     */
    public TransferSession(String sessionName, String serviceName, boolean sender, boolean cancelled) {
        this.sessionName = sessionName;
        this.serviceName = serviceName;
        this.sender = sender;
        this.cancelled = cancelled;
    }

    /**
     * closeSession and onSessionClosed both call this, so it can run twice: the second call finds
     * null and does nothing. A lock that is not held is kept, not cleared.
     */
    public final void releaseWakeLock() {
        PowerManager.WakeLock lock = this.wakeLock;
        if (lock != null && lock.isHeld()) {
            this.wakeLock.release();
            this.wakeLock = null;
            AppLog.logInfo(TAG, "Wakelock release.");
        }
    }

    /**
     * Registers this object as the listener for serviceName and returns the service's result code.
     * removeSessionServer undoes it with the same package and service names.
     */
    public int createSessionServer() {
        int result = SessionService.createSessionServer("com.huawei.distributedpasteboard", serviceName, this);
        return result;
    }

    public int getFailedCount() {
        return failedCount.get();
    }

    public int getFinishedCount() {
        return finishedCount.get();
    }

    /**
     * Returns the number of files announced for the transfer.
     *
     * @return the total
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Clamps the initial -1, so before any success this returns 0.
     */
    public int getSuccessCount() {
        return Math.max(successCount.get(), 0);
    }

    /**
     * Called at the end of onSessionClosed, where a nonzero result is only logged.
     */
    public int removeSessionServer() {
        return SessionService.removeSessionServer("com.huawei.distributedpasteboard", serviceName);
    }

    /**
     * 发送字节流
     *
     * @param data 字节流
     * @return 发送结果，-1：session不存在
     */
    public int sendBytes(byte[] data) {
        // Reads the field once so the null check and the send use the same reference.
        Session current = this.session;
        if (current != null) {
            return current.sendBytes(data);
        }
        return -1;
    }

    /**
     * 发送文本
     *
     * @param message 待发送消息
     */
    public void sendMessage(final String message) {
        // The message is masked before logging, and this runs before the empty check, so an empty
        // message is still logged.
        AppLog.logInfo(TAG, "sendMessage message: " + TipsUtils.maskSuccessFileName(message));
        if (TextUtils.isEmpty(message)) {
            AppLog.logWarn(TAG, "sendMessage message is null");
            return;
        }
        try {
            // UTF-8 编码格式
            int result = sendBytes(message.getBytes("UTF-8"));
            AppLog.logInfo(TAG, "sendMessage result: " + result);
        } catch (IOException exception) {
            AppLog.logWarn(TAG, "sendMessage IOException.");
        }
    }

    /**
     * 处理文件
     *
     * @param session session
     * @param data 返回的数据
     */
    @Override
    public void onBytesReceived(Session session, byte[] data) {
        AppLog.logInfo(TAG, "onBytesReceived");
        // Inbound payloads are either short UTF-8 commands or raw file bytes that go to the cache.
        if (data == null) {
            AppLog.logWarn(TAG, "onBytesReceived bytes is null");
            return;
        }
        try {
            // UTF-8 编码格式，小文件处理
            if (data.length > 1024) {
                AppLog.logInfo(TAG, "onBytesReceived receive big file bytes");
                DragDropUtil.saveFileToCache(data);
                return;
            }

            int type = processCommand(new String(data, "UTF-8"));

            // A type of -1 means the text matched no command, so the bytes are kept as file
            // content.
            if (type == -1) {
                AppLog.logInfo(TAG, "onBytesReceived receive file bytes");
                DragDropUtil.saveFileToCache(data);
            }
        } catch (UnsupportedEncodingException exception) {
            AppLog.logWarn(TAG, "onBytesReceived UnsupportedEncodingException.");
        }
    }

    /**
     * 处理收到的指令
     *
     * @param command 指令
     * @return 指令类型
     */
    public final int processCommand(String command) {
        // Dispatches on the parsed type. Unknown types only log, and the type is returned so the
        // caller can tell commands from data.
        int type = TipsUtils.parseMessageType(command);
        AppLog.logInfo(TAG, "processBytesReceived command type: " + type);
        switch (type) {
            case 5:
                handleReadyTrans(command);
                break;
            case 6:
                handleReplyParams(command);
                break;
            case 7:
                handleOneFileSuccess(command);
                break;
            case 11:
            case 12:
            case 13:
            case 15:
            case 17:
            case 19:
                // closeSession only posts its work to the handler, so the shared session reference
                // is cleared before the close actually runs.
                closeSession(type);

                // 关闭后立即清空当前传输会话
                SessionManager.SessionManagerHolder.INSTANCE.transferSession = null;
                break;
            case 16:
                // For type 16 a sender stops through the error path, while a receiver closes with
                // reason 16.
                if (sender) {
                    DragDropManager.InstanceHolder.instance.deviceConnectManager.handleErrorStop(this);
                } else {
                    int closeType = 16;
                    closeSession(closeType);
                }
                break;
            case 18:
                handleNotExistFile();
                break;
            default:
                AppLog.logInfo(TAG, "not matched");
                break;
        }

        return type;
    }

    /**
     * A missing file still counts as finished, so the transfer can reach totalCount. DragData(18)
     * goes to the sender or receiver pipeline by role.
     */
    public final void handleNotExistFile() {
        AppLog.logInfo(TAG, "handleNotExistFile");
        finishedCount.getAndIncrement();
        DragData data = new DragData(18);
        if (sender) {
            MessageManager.MessageManagerHolder.INSTANCE.processSenderMessage(data);
        } else {
            MessageManager.MessageManagerHolder.INSTANCE.processReceiverMessage(data);
        }
    }

    /**
     * 单个文件传输完成处理
     *
     * @param isFileEmpty 文件是否为空
     */
    public final void sendFileFinished(String isFileEmpty) {
        // The increment stays even when the guard below rejects the call.
        finishedCount.getAndIncrement();

        int currentFinishedCount = finishedCount.get();
        AppLog.logInfo(TAG, "one file send finished finished item count: " + finishedCount);

        // With totalCount 2, a third call reads 3, logs and returns without sending anything.
        if (currentFinishedCount > totalCount) {
            AppLog.logWarn(TAG, "onSendFileFinished finished count error");
            return;
        }

        DragData data = new DragData(7);
        // Path and name are taken from the session held by SessionManager, or from this instance
        // when none is registered there.
        TransferSession transferSession = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
        if (transferSession == null) {
            transferSession = this;
        }
        // Only the receiver branch uses these values. The sender branch reads this instance's own
        // fileName.
        data.filePath = transferSession.tempPath;
        data.fileName = transferSession.fileName;

        if (sender) {
            MessageManager messageManager = MessageManager.MessageManagerHolder.INSTANCE;
            MessageSender ms = messageManager.messageSender;
            String successObj;
            // The sender sends a SuccessObj JSON with type "3" only when fileType, fileName and
            // the empty flag are all non-empty. Otherwise it sends an empty string.
            if (!TextUtils.isEmpty(fileType) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(isFileEmpty)) {
                SuccessObj obj = new SuccessObj();
                obj.setType("3");
                obj.setFileName(fileName);
                obj.setFileType(fileType);
                obj.setIsFileEmpty(isFileEmpty);
                successObj = GsonUtils.toJson(obj);
            } else {
                AppLog.logWarn("DataConverterUtil", "converterToSuccessObjJson params value is invalid");
                successObj = "";
            }
            ms.sendJsonMessage(successObj);
        } else {
            // On the receiving side, progress goes through the local receiver pipeline with the
            // file path and name.
            MessageManager.MessageManagerHolder.INSTANCE.processReceiverMessage(data);
        }
    }

    /**
     * The open is posted to SessionManager's handler rather than run on the calling thread.
     */
    public void scheduleTask() {
        OpenSessionRunnable task = new OpenSessionRunnable(this);
        Handler handler = SessionManager.SessionManagerHolder.INSTANCE.handler;
        handler.post(task);
    }

    /**
     * 关闭session
     *
     * @param reason 会话关闭原因
     */
    public void closeSession(int reason) {
        AppLog.logInfo(TAG, "start closeSession");
        // The wake lock is released right away, before the posted close task runs.
        releaseWakeLock();
        final CloseSessionRunnable task = new CloseSessionRunnable(this, reason);
        Handler handler = SessionManager.SessionManagerHolder.INSTANCE.handler;
        handler.post(task);
    }

    @Override
    public boolean onDataAvailable(Session session, int num) {
        // Always returns false. onMessageReceived below ignores its input.
        return false;
    }

    @Override
    public void onMessageReceived(Session session, byte[] bytes) {
    }

    @Override
    public void onSessionClosed(Session session) {
        // Runs on both ends. Each role resets its own MessageManager flag, and the server is
        // removed in both cases.
        AppLog.logInfo(TAG, "onSessionClosed isSender: " + sender);
        releaseWakeLock();
        if (sender) {
            DeviceConnectManager manager = DragDropManager.InstanceHolder.instance.deviceConnectManager;
            manager.setDisconnectStatus();
            MessageManager messageManager = MessageManager.MessageManagerHolder.INSTANCE;
            messageManager.transferActive = false;

            AppLog.logInfo(TAG, "checkErrorStop total: " + totalCount
                    + " finish: " + finishedCount.get()
                    + " success: " + successCount.get()
                    + " failed: " + failedCount.get());
            // A close before every announced file finished counts as an error. For example, with
            // total 5 and finished 3, it posts DragData(16) and calls handleErrorStop.
            if (finishedCount.get() < totalCount) {
                messageManager.processSenderMessage(new DragData(16));
                manager.handleErrorStop(this);
            }
        } else {
            MessageManager messageManager = MessageManager.MessageManagerHolder.INSTANCE;
            messageManager.connecting = false;
            // Only a cancelled receiver reports DragData(16). Otherwise the close just clears
            // connecting.
            if (cancelled) {
                DragData data = new DragData(16);
                messageManager.processReceiverMessage(data);
            }
        }

        int result = removeSessionServer();
        if (result != 0) {
            AppLog.logWarn(TAG, "remove session failed in on session closed");
        }
    }

    /**
     * Returns -1 for a null session. Otherwise it returns 0, even when cancelled or when no wake
     * lock could be made.
     */
    @Override
    @SuppressLint("InvalidWakeLockTag")
    public int onSessionOpened(Session session) {
        if (session == null) {
            return -1;
        }
        AppLog.logInfo(TAG, "Open wake lock.");
        // The service is fetched once for the type check and again for the cast.
        Object context = TipsUtils.appContext.getSystemService(Context.POWER_SERVICE);
        if (context instanceof PowerManager) {
            PowerManager powerManager = (PowerManager) TipsUtils.appContext.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                // The flags wake the screen and keep it dim. acquire has no timeout, so the lock
                // is held until releaseWakeLock.
                wakeLock = powerManager.newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "HOP_LOCK");
                if (wakeLock != null) {
                    wakeLock.acquire();
                    AppLog.logInfo(TAG, "wakelock acquire.");
                }
            }
        }
        AppLog.logInfo(TAG, "onSessionOpened isSender: " + sender);

        // The sender's connect status is set before the cancelled check, so it is set even for a
        // cancelled session.
        if (sender) {
            DeviceConnectManager manager = DragDropManager.InstanceHolder.instance.deviceConnectManager;
            manager.setConnectStatus();
        }

        if (cancelled) {
            return 0;
        }

        // 发送端为send输出文件流，接收端为receive获取文件流
        if (sender) {
            session.setFileSendListener(sendListener);

            MessageManager manager = MessageManager.MessageManagerHolder.INSTANCE;
            MessageSender ms = manager.messageSender;
            AppLog.logInfo("MessageSender", "keepAliveBrSession");
            // The flag is set before the task is submitted, so later opens do not start a second
            // keep-alive loop.
            if (!ms.keepAliveRunning) {
                ms.keepAliveRunning = true;
                TaskExecutors.SingletonHolder.INSTANCE.execute(new KeepAliveRunnable(ms));
            }
        } else {
            // Received files are written under the app cache directory.
            session.setFileReceiveListener(receiveListener, DragDropUtil.getCacheDirPath(TipsUtils.appContext));
        }

        return 0;
    }

    /**
     * 拖拽开始，处理文件总个数等参数
     *
     * @param command 指令
     */
    private void handleReadyTrans(final String command) {
        // Handles the peer's ready command. It clears the old Remote/temp cache, sets totalCount
        // and starts the message sender.
        AppLog.logInfo(TAG, "handleReadyTrans command: " + command);
        Optional<ReadyObj> readyObj = GsonUtils.fromJson(command, ReadyObj.class);
        if (!readyObj.isPresent()) {
            AppLog.logWarn(TAG, "handleReadyTrans readyObj is null");
            return;
        }
        String path = DragDropUtil.getCacheDirPath(TipsUtils.appContext) + "Remote/temp";
        File file = new File(path);
        // 检查失败时仍尝试删除
        boolean exists = true;
        try {
            if (!file.exists()) {
                AppLog.logInfo(TAG, "file no exists");
                exists = false;
            }
        } catch (SecurityException exception) {
            AppLog.logWarn(TAG, "check file exists occurs security exception.");
        }
        if (exists && !DragDropUtil.deleteRecursively(file)) {
            AppLog.warnTagged(TAG, "delete file failed");
        }

        try {
            // If this parse fails, totalCount keeps its old value and nothing is initialised. If
            // only the group count fails later, totalCount is already updated.
            totalCount = Integer.parseInt(readyObj.get().getTotalNums());

            // 初始化消息发送器
            final MessageManager messageManager = MessageManager.MessageManagerHolder.INSTANCE;
            messageManager.initPcMessageSender(readyObj.get().getDeviceName(), false);

            messageManager.sendClipData(Integer.parseInt(readyObj.get().getGroupNums()),
                    readyObj.get().getGroupDetails(), totalCount);
        } catch (NumberFormatException exception) {
            AppLog.logWarn(TAG, "handleReadyTrans Integer.parseInt NumberFormatException");
        }
    }

    /**
     * 接收方处理参数接收的确认
     *
     * @param result 结果
     */
    private void handleReplyParams(final String result) {
        // Both numbers must parse, or nothing is forwarded to the sender pipeline.
        AppLog.logInfo(TAG, "handleReplyParams command: " + result);
        Optional<ReplyObj> replyObj = GsonUtils.fromJson(result, ReplyObj.class);
        if (!replyObj.isPresent()) {
            AppLog.logWarn(TAG, "handleReplyParams replyObj is null");
            return;
        }
        try {
            DragData data = new DragData(6);
            data.availableSpace = Long.parseLong(replyObj.get().getRemainCapacity());
            data.remainGroups = Integer.parseInt(replyObj.get().getRemainGroups());

            // 0 为正常
            boolean replyOk = "0".equals(replyObj.get().getReplyFlag());
            // Any flag other than "0", null included, gives allowFlag false.
            data.allowFlag = replyOk;
            MessageManager.MessageManagerHolder.INSTANCE.processSenderMessage(data);
        } catch (NumberFormatException exception) {
            AppLog.logWarn(TAG, "handleReplyParams parse NumberFormatException");
        }
    }

    /**
     * 单个文件接收完毕
     *
     * @param success 指令
     */
    private void handleOneFileSuccess(String success) {
        // Records a file the peer reports as complete, then finishes it through sendFileFinished.
        AppLog.logInfo(TAG, "handleOneFileSuccess command: " + TipsUtils.maskSuccessFileName(success));
        Optional<SuccessObj> successObj = GsonUtils.fromJson(success, SuccessObj.class);
        if (!successObj.isPresent()) {
            AppLog.logWarn(TAG, "handleOneFileSuccess successObj is null");
            return;
        }

        // sendFileFinished reads these fields, either through SessionManager's current session or
        // through this instance.
        fileName = successObj.get().getFileName();
        tempPath = DragDropUtil.getCacheDirPath(TipsUtils.appContext) + "Remote/temp";
        String isFileEmpty = successObj.get().getIsFileEmpty();
        // A flag of "1" means the transfer carried no bytes, so the file is created locally at
        // Remote/temp.
        boolean emptyFile = "1".equals(isFileEmpty);
        if (emptyFile) {
            // 本地创建一个空文件
            boolean createEmptyFileSuccess = false;
            try {
                File dir = new File(DragDropUtil.getCacheDirPath(TipsUtils.appContext) + "Remote/");
                if (!dir.exists() && !dir.mkdirs()) {
                    AppLog.logWarn("DragDropUtil", "createFile mkdirs failed");
                } else {
                    // createNewFile returns false when temp already exists. That counts as a
                    // failure here, and the file is then never counted as finished.
                    createEmptyFileSuccess = new File(dir, "temp").createNewFile();
                }
            } catch (IOException exception) {
                AppLog.logWarn("DragDropUtil", "createFile IOException");
            } catch (SecurityException exception) {
                AppLog.logWarn("DragDropUtil", "createFile SecurityException");
            }
            if (!createEmptyFileSuccess) {
                AppLog.logWarn(TAG, "createEmptyFile fail");
                return;
            }
        }

        try {
            // A fileType of "1" marks text, which is read back from the cache and sent on as clip
            // data.
            if ("1".equals(successObj.get().getFileType())) {
                // 获取临时粘贴板数据
                String tempClipData = DragDropUtil.readTextFromCache();
                AppLog.logInfo(TAG, "handleOneFileSuccess text content");
                MessageManager.MessageManagerHolder.INSTANCE.updateClipData(tempClipData);
            }
        } catch (NumberFormatException exception) {
            AppLog.logWarn(TAG, "handleOneFileSuccess Integer.parseInt NumberFormatException");
            return;
        }

        // Always passes "0", whatever flag was received. On a receiver, sendFileFinished does not
        // use this argument.
        sendFileFinished("0");
    }
}
