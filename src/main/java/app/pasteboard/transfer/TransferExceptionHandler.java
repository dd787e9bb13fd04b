/*
 * Logs a fixed warning for exceptions escaping DataTransferExecutor threads; neither the thread
 * nor the throwable is recorded.
 */
package app.pasteboard.transfer;

import app.log.AppLog;

/**
 * DataTransferExecutor 异常处理
 */
public final class TransferExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 单例异常处理器
     */
    public static final TransferExceptionHandler INSTANCE = new TransferExceptionHandler();

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        AppLog.logWarn("DataTransferTaskExecutor", "uncaught exception happens!");
    }
}
