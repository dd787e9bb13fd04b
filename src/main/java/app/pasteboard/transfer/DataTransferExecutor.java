/*
 * Holds a lazily created fixed pool of four threads from TransferThreadFactory; its unbounded
 * queue makes extra tasks wait instead of being rejected or starting more threads.
 */
package app.pasteboard.transfer;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DataTransferExecutor {
    public final ThreadPoolExecutor executor;

    /**
     * 单例模式
     */
    public static final class SingletonHolder {
        public static final DataTransferExecutor INSTANCE = new DataTransferExecutor();
    }

    /**
     * 构造函数
     */
    private DataTransferExecutor() {
        this.executor = new ThreadPoolExecutor(4, 4, 5L, TimeUnit.SECONDS, new LinkedBlockingDeque(), TransferThreadFactory.INSTANCE);
    }
}
