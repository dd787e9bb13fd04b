/*
 * Tracks in-progress receive tasks by peer device id and session name, with one shared monitor
 * guarding the list. Finishing, cancelling and removing a task all start with findTask, which
 * holds the list lock only while it scans, so the follow-up work runs outside that lock. On
 * success the task is marked finished with its expected size under the task's own lock. On sender
 * failure or explicit removal the task is taken out of the list and cancelled with a reason.
 */
package transfer.manager;

import app.log.AppLog;
import app.log.ClipDataUtils;
import app.message.MessageBean;
import app.pasteboard.transfer.DataSessionPool;
import app.pasteboard.transfer.ReceiveTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReceiverManager {
    /**
     * Guards every read and write of tasks. findTask releases it before returning, so another
     * thread may remove a found task before the caller acts on it.
     */
    public final Object lock = new Object();
    public final List<ReceiveTask> tasks = new ArrayList<>();

    /**
     * Returns the first task whose peerId and sessionName both match, or null when none match or
     * the list is empty. Objects.equals lets a null argument match a task whose field is null.
     */
    public final ReceiveTask findTask(String deviceId, String sessionName) {
        synchronized (lock) {
            for (final ReceiveTask task : tasks) {
                if (Objects.equals(deviceId, task.peerId) && Objects.equals(sessionName, task.sessionName)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * execute when the receiver receives a transmission complete message
     * 作为接收方，收到传输完成请求时，执行该方法
     *
     * @param bean MessageBean object, containing available information
     *             MessageBean实例，包含可用的信息
     */
    public void onTransferFinished(final MessageBean bean, boolean isSuccess) {
        final ReceiveTask task = findTask(bean.peerDeviceId, bean.sessionName);
        if (task == null) {
            AppLog.warnTagged("ReceiverManager", "Data receiver already been null.");
            return;
        }
        if (isSuccess) {
            final long size = bean.size;
            AppLog.logInfo("DataReceiver", "Data receiver setDataSendFinished.");
            // finished and size are set together under the task's own lock, so a thread woken by
            // checkCompleted sees both values.
            synchronized (task.lock) {
                task.finished = true;
                task.expectedSize = size;
                task.checkCompleted();
            }
        } else {
            AppLog.warnTagged("ReceiverManager", "Receiver task finished, sender cancel the Task!");
            // On sender failure the pooled session with this name is dropped first, then the task
            // is unlisted and cancelled.
            DataSessionPool.SingletonHolder.sInstance.removeSession(task.sessionName);
            synchronized (lock) {
                tasks.remove(task);
            }
            // cancel runs after the manager lock is released, so the manager lock is not held
            // during cancellation.
            task.cancel("Sender occurs exception, transfer task canceled!");
        }
    }

    /**
     * An unknown device and session pair is ignored silently. Unlike the failure path in
     * onTransferFinished, this leaves the session pool untouched.
     */
    public void removeTransferTask(String deviceId, String sessionName, String reason) {
        final ReceiveTask task = findTask(deviceId, sessionName);
        if (task == null) {
            return;
        }

        AppLog.logInfo("ReceiverManager", "removeTransferTask:", ClipDataUtils.mask(sessionName));
        synchronized (lock) {
            tasks.remove(task);
        }
        task.cancel(reason);
    }
}
