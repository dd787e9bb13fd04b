/*
 * Shared stateless runnable that shows the folder transfer tips toast, taken from a string
 * resource, each time it is run.
 */
package app.clipboard.ui;

import com.huawei.distributedpasteboard.R;

import app.drag.ToastUtils;

/**
 * 提示文件夹传输的Toast
 *
 */
public final class FolderTransferTipsRunnable implements Runnable {
    public static final FolderTransferTipsRunnable instance = new FolderTransferTipsRunnable();

    @Override
    public void run() {
        ToastUtils.showToastResId(R.string.folder_transfer_tips);
    }
}
