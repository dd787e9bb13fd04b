/*
 * Starts and tracks outgoing data transfers. startSendData checks the requested uri, requires the
 * context to be the pasteboard service and maps the uri to a provider uri through that service's
 * map. It then takes a TransferSession from the shared pool, opens a network session if the
 * transfer session is not connected, lists the SendTask and hands an opened file descriptor to the
 * transfer executor. Most early failures answer the peer with message type 2002 and a status: 3
 * for a rejected or unmapped uri, 2 when no session is free, 1 when opening fails. sendTasks is
 * guarded by lock; removeSendTask closes the task's session, while dropSendTask only unlists the
 * task.
 */
package transfer.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;

import app.log.AppLog;
import app.log.ClipDataUtils;
import app.message.MessageController;
import app.util.LogMessageBuilder;
import com.huawei.distributedpasteboard.DistributedPasteboardService;
import com.google.gson.JsonObject;
import com.huawei.hwddmp.servicebus.SessionAttribute;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionService;
import app.pasteboard.transfer.DataSessionPool;
import app.pasteboard.transfer.DataTransferExecutor;
import app.pasteboard.transfer.FileSendTask;
import app.pasteboard.transfer.SendTask;
import app.pasteboard.transfer.TransferSession;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.RejectedExecutionException;

public class SenderManager {
    /**
     * Guards sendTasks. findSendTask holds it only while it scans, not while the caller acts on
     * the result.
     */
    public final Object lock = new Object();
    public List<SendTask> sendTasks = new ArrayList<>();
    /**
     * Must be a DistributedPasteboardService for startSendData to proceed. It also supplies the
     * content resolver and package name used to read the file.
     */
    public Context context;

    /**
     * Returns the first task matching both device id and session name, or null.
     */
    public final SendTask findSendTask(String deviceId, String sessionName) {
        synchronized (lock) {
            for (final SendTask task : sendTasks) {
                if (Objects.equals(deviceId, task.peerId) && Objects.equals(sessionName, task.sessionName)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Closes the task's session before unlisting the task, so the connection also ends.
     */
    public void removeSendTask(String deviceId, String sessionName) {
        final SendTask task = findSendTask(deviceId, sessionName);
        if (task == null) {
            return;
        }

        AppLog.logInfo("SenderManager", "removeSendTask:", ClipDataUtils.mask(sessionName));
        if (task.session != null) {
            task.session.close();
        }
        synchronized (lock) {
            sendTasks.remove(task);
        }
    }

    public void dropSendTask(String deviceId, String sessionName) {
        final SendTask task = findSendTask(deviceId, sessionName);
        if (task == null) {
            return;
        }
        synchronized (lock) {
            sendTasks.remove(task);
        }
    }

    /**
     * The JSON body carries only the session name; the status code travels as a separate argument
     * of message type 2002.
     */
    public void sendStatusResponse(String deviceId, String sessionName, short status) {
        JsonObject data = new JsonObject();
        data.addProperty("session", sessionName);
        MessageController.InstanceHolder.instance.sendMessage(deviceId, (short) 2002, status, data);
    }

    public void startSendData(String deviceId, String sessionName, String uriStr, boolean isTranscode) {
        // TextUtils.isEmpty treats null and "" alike. This check returns without replying to the
        // peer, unlike the later checks.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(uriStr)) {
            AppLog.logWarn("SenderManager", "startSendData failed, deviceId or uri is null.");
            return;
        }

        Uri uri = Uri.parse(uriStr);
        String uriLog = ClipDataUtils.mask(uriStr);
        // A uri whose authority is the pasteboard provider skips isAllowedUri. Any other uri must
        // pass it, or the peer receives status 3.
        boolean isDpsUri = uri != null && "com.huawei.distributedpasteboard.provider".equals(uri.getAuthority());
        if (!isDpsUri && !ClipDataUtils.isAllowedUri(uri)) {
            AppLog.logWarn("SenderManager", "source uri is not illegal, cancel this task:" + uriLog);
            sendStatusResponse(deviceId, sessionName, (short) 3);
            return;
        }

        DistributedPasteboardService dps;
        if (context instanceof DistributedPasteboardService) {
            dps = (DistributedPasteboardService) context;
        } else {
            AppLog.logWarn("SenderManager", "dps is null, cancel this task:" + uriLog);
            sendStatusResponse(deviceId, sessionName, (short) 3);
            return;
        }

        // The requested uri must be a key in the service's provider map. A missing key yields "",
        // which is rejected here. The mapped value is the uri that is read later.
        final String provideUri = dps.mUriProviderMap.getOrDefault(uriStr, "");
        if (TextUtils.isEmpty(provideUri)) {
            AppLog.logWarn("SenderManager", "this uri is not dps provide uri, cancel this task:" + uriLog);
            sendStatusResponse(deviceId, sessionName, (short) 3);
            return;
        }

        TransferSession transferSession = null;
        DataSessionPool pool = DataSessionPool.SingletonHolder.sInstance;
        // In pool.sessions a status of 1 marks a session as busy. A matched session already at 1
        // leaves transferSession null. A matched idle session is claimed by setting it to 1. With
        // no match, a new session is created and pooled only if pool.isBusy() is false.
        if (!isTranscode) {
            // reuse the idle session with this name, or create a new one if the pool has room
            synchronized (pool.lock) {
                TransferSession matched = null;
                for (TransferSession candidate : pool.sessions) {
                    if (Objects.equals(deviceId, candidate.peerId) && Objects.equals(sessionName, candidate.sessionName)) {
                        matched = candidate;
                        break;
                    }
                }
                if (matched != null && matched.status == 1) {
                    AppLog.logWarn("DataSessionPool", "getFreeTransferSession failed, current session is busy.");
                } else if (matched != null) {
                    matched.setState(1);
                    transferSession = matched;
                    AppLog.logInfo("DataSessionPool", "getFreeTransferSessionByName, return free session:",
                            ClipDataUtils.mask(sessionName));
                } else {
                    if (!pool.isBusy()) {
                        transferSession = new TransferSession(deviceId, sessionName);
                        transferSession.setState(1);
                        pool.addSession(transferSession);
                    }
                    AppLog.logInfo("DataSessionPool", "getFreeTransferSessionByName, return new session:",
                            ClipDataUtils.mask(sessionName));
                }
            }
        } else {
            // one session per device; schedule the pool's delayed message if none is pending
            synchronized (pool.lock) {
                // sessionsByName is keyed by device id. The stored session is reused only when its
                // session name matches; otherwise it is replaced. Message 0 is scheduled 300000 ms
                // (five minutes) later only when none is already queued, so repeated calls do not
                // stack delayed messages.
                transferSession = pool.sessionsByName.get(deviceId);
                if (transferSession != null && Objects.equals(sessionName, transferSession.sessionName)) {
                    transferSession.setState(1);
                } else {
                    transferSession = new TransferSession(deviceId, sessionName);
                    transferSession.setState(1);
                    pool.sessionsByName.put(deviceId, transferSession);
                    if (!pool.handler.hasMessages(0)) {
                        pool.handler.sendEmptyMessageDelayed(0, 300000L);
                    }
                }
            }
        }
        // Only the non-transcode branch can leave this null; the transcode branch always assigns a
        // session.
        if (transferSession == null) {
            AppLog.logWarn("SenderManager", "startSendData failed, can not get free session.");
            sendStatusResponse(deviceId, sessionName, (short) 2);
            return;
        }
        final SendTask task = new SendTask(transferSession);
        // A transfer session that is already connected skips opening a network session.
        boolean result = transferSession.connected;
        if (!result) {
            if (task.session == null) {
                AppLog.logWarn("DataSender", "open session failed, transfer session is null.");
                result = false;
            } else {
                AppLog.logInfo("DataSender", "try to use p2p 5g 2g");
                SessionAttribute attribute = new SessionAttribute(2);
                attribute.setAttribute(1, SendTask.ORDER);
                // The task's session name serves as both the local and the peer session name. On
                // success the opened session is stored on task.session, and connected records
                // whether it is alive.
                Session session = SessionService.openSession(task.sessionName, task.sessionName,
                        task.peerId, "", attribute);
                if (session != null) {
                    AppLog.logInfo("DataSender",
                            LogMessageBuilder.newBuilder("open session success use p2p(2) or 5g/2g(1): ")
                                    .append(session.getRouteType()).toString());
                    task.session.session = session;
                    task.session.connected = session.isAlive();
                    result = true;
                } else {
                    AppLog.logWarn("DataSender", "open session failed!");
                    result = false;
                }
            }
            AppLog.logInfo("SenderManager", LogMessageBuilder.concat("open session ret:", result));
        }
        // This cleanup runs before the task is listed, so removeSendTask can only affect a task
        // listed earlier with the same device and session.
        if (!result) {
            pool.removeSession(sessionName);
            removeSendTask(deviceId, sessionName);
            sendStatusResponse(deviceId, sessionName, (short) 1);
            return;
        }
        // The task is listed only after a session is confirmed, so from here on the removal
        // handlers can find it.
        synchronized (lock) {
            sendTasks.add(task);
        }

        AssetFileDescriptor pfd = null;
        if (context != null && !TextUtils.isEmpty(provideUri)) {
            // Grants this package read permission on the provider uri before opening it for
            // reading.
            context.grantUriPermission(context.getPackageName(), Uri.parse(provideUri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                ContentResolver contentResolver = context.getContentResolver();
                // Any exception here leaves pfd null, which leads to task.sendFailed() below.
                pfd = contentResolver.openAssetFile(Uri.parse(provideUri), "r", null);
            } catch (FileNotFoundException e) {
                AppLog.logWarn("DataSender", "sendBytes FileNotFoundException");
            } catch (SecurityException e) {
                AppLog.logWarn("DataSender", "sendBytes SecurityException.");
            } catch (Exception e) {
                AppLog.logWarn("DataSender", "sendBytes common exception.");
            }
            if (pfd != null) {
                DataTransferExecutor executor = DataTransferExecutor.SingletonHolder.INSTANCE;
                FileSendTask sendTask = new FileSendTask(task, pfd);
                try {
                    // The FileSendTask receives the descriptor. A rejected execute is only logged,
                    // and the method still returns without calling sendFailed.
                    executor.executor.execute(sendTask);
                } catch (RejectedExecutionException e) {
                    AppLog.logWarn("DataTransferTaskExecutor", "execute rejected exception.");
                }
                // Returns after the hand-off, so the sendFailed below runs only when no descriptor was
                // opened.
                return;
            }
            AppLog.logWarn("DataSender", "sendBytes failed, pfd is null!");
        } else {
            AppLog.logWarn("DataSender", "sendBytes failed, context or uri is null!");
        }
        // Reached when the context or provider uri is missing or the descriptor could not be
        // opened; the failure is reported through the task.
        task.sendFailed();
    }
}
