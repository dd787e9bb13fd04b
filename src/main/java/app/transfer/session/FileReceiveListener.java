/*
 * Receives the session service's notice that a file transfer finished, and only logs it.
 */
package app.transfer.session;

import app.log.AppLog;

import com.huawei.hwddmp.sessionservice.IFileReceiveListener;
import com.huawei.hwddmp.sessionservice.Session;

public final class FileReceiveListener implements IFileReceiveListener {
    public static final FileReceiveListener INSTANCE = new FileReceiveListener();

    @Override
    public final void onReceiveFileFinished(Session session, String[] fileNames) {
        AppLog.logInfo("TransferSession", "onReceiveFileFinished");
    }
}
