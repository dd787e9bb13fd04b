/*
 * Creates the threads for DataTransferExecutor, each named DataTransferThread and reporting
 * uncaught exceptions to TransferExceptionHandler.
 */
package app.pasteboard.transfer;

import java.util.concurrent.ThreadFactory;

/**
 * DataTransferExecutor 线程工厂
 */
public final class TransferThreadFactory implements ThreadFactory {

    /**
     * 单例线程工厂
     */
    public static final TransferThreadFactory INSTANCE = new TransferThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        // 创建线程
        Thread thread = new Thread(r);

        // 设置名称
        thread.setName("DataTransferThread");

        // 设置异常处理器
        thread.setUncaughtExceptionHandler(TransferExceptionHandler.INSTANCE);
        return thread;
    }
}
