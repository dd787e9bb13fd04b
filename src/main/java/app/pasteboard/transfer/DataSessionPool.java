/*
 * Keeps a process-wide pool of transfer sessions in a list and a name-keyed map, and sweeps out
 * idle ones on its own handler thread. addSession appends to the list and arms a delayed sweep
 * message if none is pending. onHandleMessage then runs cleanExpired under lock and re-arms only
 * while either collection still holds something. removeSession drops sessions by name and cancels
 * the pending sweep once both collections are empty, while isBusy counts sessions in status 1
 * against a cap.
 */
package app.pasteboard.transfer;

import android.os.HandlerThread;
import android.os.Message;

import app.handler.WeakHandler;
import app.log.AppLog;
import app.log.ClipDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 数据管理会话池
 */
public class DataSessionPool implements WeakHandler.MessageListener {

    /**
     * 会话集合锁
     */
    public final Object lock = new Object();

    /**
     * 会话列表
     */
    public final List<TransferSession> sessions = new ArrayList<>();

    /**
     * 映射：会话名和会话集合的映射关系
     */
    public final Map<String, TransferSession> sessionsByName = new HashMap<>();

    /**
     * 单例持有者，在类加载的时候初始化
     */
    public static final class SingletonHolder {
        /**
         * Built on first use of the holder; constructing the pool also starts its handler thread.
         */
        public static final DataSessionPool sInstance = new DataSessionPool();
    }

    /**
     * 弱引用 Handler
     */
    public final WeakHandler handler;

    /**
     * 构造函数
     */
    private DataSessionPool() {
        // 创建一个线程
        HandlerThread thread = new HandlerThread("DataSessionPool");

        // 启动线程
        thread.start();

        // 创建弱引用 Handler
        this.handler = new WeakHandler(this, thread.getLooper());
    }

    /**
     * 添加到会话列表中
     *
     * @param session 会话
     */
    public final void addSession(TransferSession session) {
        // 如果不存在指定 what 的消息
        if (!handler.hasMessages(0)) {
            // 将消息放在消息队列的queue尾部，处理delayMillis毫秒后，消息会被发出
            handler.sendEmptyMessageDelayed(0, 300000L);
        }

        // 向会话列表中添加会话
        this.sessions.add(session);
    }

    /**
     * 是否会话池满了
     */
    public final boolean isBusy() {
        // For statuses 1, 1, 0, 1, 1 the count reaches 4 and the pool reports busy, while three
        // sessions in status 1 leave it free.
        int count = 0;

        for (TransferSession session : this.sessions) {
            if (session.status == 1) {
                ++count;
            }
        }

        return count >= 4;
    }

    /**
     * 检查会话是否过期
     *
     * @param session 会话
     */
    public final boolean isExpired(TransferSession session) {
        // Only idle sessions (status 0) can expire, after 300,000 ms (5 minutes) since they last
        // became idle. A session never passed through setState has lastStatusTime 0, so it counts
        // as expired at the first sweep.
        if (session.status != 0) {
            return false;
        } else {
            // The comparison is strict: with lastStatusTime 1,000, a check at 301,000 gives
            // exactly 300,000 and is not expired, while one at 301,001 is.
            boolean isExpired = System.currentTimeMillis() - session.lastStatusTime > 300000L;
            if (isExpired) {
                AppLog.logInfo("DataSessionPool", "destroy expired session:", ClipDataUtils.mask(session.sessionName));
            }

            return isExpired;
        }
    }

    /**
     * 通过会话名删除会话在集合中的映射以及列表中的会话
     *
     * @param sessionName 会话名
     */
    public void removeSession(String sessionName) {
        // Matches are gathered first and removed afterwards, because removing from the list inside
        // its for-each loop would throw ConcurrentModificationException.
        synchronized (this.lock) {
            // 创建一个临时的可删队列
            List<TransferSession> sessionList = new ArrayList<>();

            // 遍历会话列表
            for (TransferSession session : this.sessions) {
                if (Objects.equals(session.sessionName, sessionName)) {
                    sessionList.add(session);
                    AppLog.logInfo("DataSessionPool", "removeSessionByName:", ClipDataUtils.mask(sessionName));
                }
            }

            // 删除会话列表中的会话
            this.sessions.removeAll(sessionList);

            // 遍历会话集合的映射关系
            for (Map.Entry<String, TransferSession> entry : this.sessionsByName.entrySet()) {
                // Matches on the stored session's name rather than the map key; the break right
                // after the removal ends the loop before the iterator advances again.
                if (Objects.equals(entry.getValue().sessionName, sessionName)) {
                    // 删除映射关系
                    this.sessionsByName.remove(entry.getKey());
                    break;
                }
            }

            // 如果会话列表和会话名映射都为空
            if (this.sessions.isEmpty() && this.sessionsByName.isEmpty()) {
                // With nothing left to sweep, the pending sweep is cancelled, and the next
                // addSession arms a new one.
                this.handler.removeMessages(0);
            }
        }
    }

    @Override
    public void onHandleMessage(Message message) {
        if (message == null) {
            return;
        }

        switch(message.what) {
        // Message 0 is the sweep; the case falls through into an empty default.
        case 0:
            synchronized(this.lock) {
                this.cleanExpired();
                // Re-arming only while work remains keeps the handler thread quiet once the pool
                // is empty.
                if (!this.sessions.isEmpty() || !this.sessionsByName.isEmpty()) {
                    this.handler.sendEmptyMessageDelayed(0, 300000L);
                }
            }
        default:
        }
    }

    /**
     * 清除过期的会话
     */
    public final void cleanExpired() {
        // Expects the caller to hold lock, as onHandleMessage does; expired sessions are closed
        // before they leave the list.
        List<TransferSession> sessionList = new ArrayList<>();

        // 遍历会话列表
        for (TransferSession session : this.sessions) {
            // 检查是否会话过期
            if (this.isExpired(session)) {
                // 关闭会话
                session.close();

                // 添加到删除队列
                sessionList.add(session);
            }
        }

        // 删除会话列表中所有过期会话
        this.sessions.removeAll(sessionList);

        // 遍历会话集合的映射关系
        Iterator<Map.Entry<String, TransferSession>> iterator = this.sessionsByName.entrySet().iterator();
        // iterator.remove lets expired entries be dropped while the map is walked, and each is
        // closed first.
        while (iterator.hasNext()) {
            Map.Entry<String, TransferSession> entry = iterator.next();
            if (this.isExpired(entry.getValue())) {
                // 关闭会话
                entry.getValue().close();

                // 删除映射
                iterator.remove();
            }
        }

    }
}
