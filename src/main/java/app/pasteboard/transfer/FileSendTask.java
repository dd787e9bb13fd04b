/*
 * Streams the content behind an AssetFileDescriptor to a peer through SendTask, in chunks of at
 * most 4,000,000 bytes. Each chunk goes out via sendBytes, and the first non-zero result reports
 * failure through sendFailed and stops the loop. Reaching end of stream reports the total sent
 * through sendCompleted. An IOException from opening or reading also ends in sendFailed, and the
 * stream is closed on both the normal and the exception path.
 */
package app.pasteboard.transfer;

import android.content.res.AssetFileDescriptor;

import app.log.AppLog;

import java.io.FileInputStream;
import java.io.IOException;

public final class FileSendTask implements Runnable {
    /**
     * 发送者
     */
    private final SendTask sender;

    /**
     * 分享数据
     */
    private final AssetFileDescriptor descriptor;

    /**
     * 构造函数
     */
    public FileSendTask(SendTask sender, AssetFileDescriptor descriptor) {
        this.sender = sender;
        this.descriptor = descriptor;
    }

    @Override
    public final void run() {
        SendTask sender = this.sender;
        AssetFileDescriptor content = this.descriptor;
        try {
            // 从数据中获得流
            FileInputStream stream = content.createInputStream();
            try {
                if (stream == null) {
                    AppLog.logWarn("DataSender", "sendBytes failed, input stream is null.");
                    sender.sendFailed();
                } else {
                    // 缓冲区大小
                    final int bufferSize = 4000000;

                    // 数据缓冲区
                    byte[] buffer = new byte[bufferSize];

                    // 已发送总长
                    long fileLength = 0;
                    while (true) {
                        // 读取文件
                        int readLength = stream.read(buffer);
                        // -1 marks end of stream; at that point fileLength holds only the bytes
                        // whose send returned 0.
                        if (readLength == -1) {
                            // 没有数据可读，返回已发送总长
                            sender.sendCompleted(fileLength);
                            break;
                        }

                        // A full read is sent as-is; a short read, such as a final 1,500,000
                        // bytes, is copied into an exact-size array so stale bytes left in the
                        // buffer by the previous read are not sent.
                        int ret;

                        // 判断读取长度
                        if (readLength == bufferSize) {
                            // 发送整个缓冲区
                            ret = sender.sendBytes(buffer);
                        } else {
                            // 按实际读取长度创建数组
                            byte[] bytesEx = new byte[readLength];

                            // 数组拷贝
                            System.arraycopy(buffer, 0, bytesEx, 0, readLength);

                            // 发送拷贝后的数据
                            ret = sender.sendBytes(bytesEx);
                        }

                        // 没发送成功
                        if (ret != 0) {
                            AppLog.logWarn("DataSender", "send byte failed, ret:" + ret);
                            sender.sendFailed();
                            break;
                        } else {
                            fileLength += readLength;
                        }
                    }

                    // 关闭流
                    stream.close();
                }
            } catch (Throwable e) {
                // 关闭流
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable closeError) {
                        e.addSuppressed(closeError);
                    }
                }
                // The original exception is rethrown with any close failure attached as
                // suppressed; only an IOException is caught below, and other throwables leave run.
                throw e;
            }
        } catch (IOException e) {
            AppLog.logWarn("DataSender", "sendBytes IOException");
            sender.sendFailed();
        }
    }
}
