package com.huawei.hwddmp.sessionservice;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for the maker's OS session (one end of a connection between two session servers); not
 * the real implementation. {@link SessionService} opens sessions in pairs inside this process:
 * what one end sends arrives at the other end's listener. Each end delivers its callbacks in
 * order on a thread of its own, as the real service delivers them on its binder threads.
 */
public class Session {
    private static final String TAG = "HwddmpSession";

    private static final int ROUTE_TYPE_WIFI = 1;

    private static final int BUFFER_SIZE = 8192;

    private final String mySessionName;

    private final String peerSessionName;

    private final String peerDeviceId;

    private final ISessionListener listener;

    private final ExecutorService callbackExecutor;

    private volatile Session peer;

    private volatile boolean alive = true;

    private volatile IFileSendListener fileSendListener;

    private volatile IFileReceiveListener fileReceiveListener;

    private volatile String receiveDir;

    Session(String mySessionName, String peerSessionName, String peerDeviceId, ISessionListener listener) {
        this.mySessionName = mySessionName;
        this.peerSessionName = peerSessionName;
        this.peerDeviceId = peerDeviceId;
        this.listener = listener;
        this.callbackExecutor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "HwddmpSession-" + mySessionName);
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Returns the network id of the device at the other end.
     *
     * @return the id
     */
    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    /**
     * Returns the name of the session server at this end.
     *
     * @return the name
     */
    public String getMySessionName() {
        return mySessionName;
    }

    /**
     * Returns the link the session runs on: 1 for Wi-Fi, 2 for peer-to-peer. The in-process
     * stand-in reports 1.
     *
     * @return the route type
     */
    public int getRouteType() {
        return ROUTE_TYPE_WIFI;
    }

    /**
     * Tells whether the session is open.
     *
     * @return true until either end closes it
     */
    public boolean isAlive() {
        return alive;
    }

    /**
     * Sends bytes; the other end's listener gets them in onBytesReceived.
     *
     * @param data the bytes
     * @return 0 when sent, -1 when the session is closed or the data is null
     */
    public int sendBytes(byte[] data) {
        Session other = peer;
        if (!alive || other == null || data == null) {
            return -1;
        }
        byte[] copy = data.clone();
        ISessionListener otherListener = other.listener;
        if (otherListener == null) {
            return 0;
        }
        return other.post(() -> otherListener.onBytesReceived(other, copy)) ? 0 : -1;
    }

    /**
     * Sends files. Each source file is copied into the other end's receive directory (see
     * {@link #setFileReceiveListener}) under the destination path of the same index, or under its
     * own name when none is given; then the other end's receive listener is told the written
     * paths, and this end's send listener is told the result.
     *
     * @param sourceFiles paths of the files to send
     * @param destFiles destination paths, relative to the other end's receive directory
     * @return 0 when the transfer was started, -1 when the session is closed or nothing is given
     */
    public int sendFile(List<String> sourceFiles, List<String> destFiles) {
        Session other = peer;
        if (!alive || other == null || sourceFiles == null || sourceFiles.isEmpty()) {
            return -1;
        }
        List<String> sources = new ArrayList<>(sourceFiles);
        List<String> destinations = destFiles == null ? new ArrayList<>() : new ArrayList<>(destFiles);
        boolean started = other.post(() -> {
            List<String> received = new ArrayList<>();
            int result = other.receiveFiles(sources, destinations, received);
            IFileReceiveListener receiveListener = other.fileReceiveListener;
            if (result == 0 && receiveListener != null) {
                receiveListener.onReceiveFileFinished(other, received.toArray(new String[0]));
            }
            String firstFile = received.isEmpty() ? null : received.get(0);
            post(() -> {
                IFileSendListener sendListener = fileSendListener;
                if (sendListener != null) {
                    sendListener.onSendFileFinished(this, result, firstFile);
                }
            });
        });
        return started ? 0 : -1;
    }

    /**
     * Sets the listener told when files sent from this end have arrived.
     *
     * @param listener the listener
     */
    public void setFileSendListener(IFileSendListener listener) {
        fileSendListener = listener;
    }

    /**
     * Sets the listener told when files from the other end have arrived, and the directory they
     * are written to.
     *
     * @param listener the listener
     * @param rootDir the receive directory
     */
    public void setFileReceiveListener(IFileReceiveListener listener, String rootDir) {
        fileReceiveListener = listener;
        receiveDir = rootDir;
    }

    @Override
    public String toString() {
        return "Session{" + mySessionName + " -> " + peerSessionName + ", alive=" + alive + "}";
    }

    void setPeer(Session peer) {
        this.peer = peer;
    }

    Session getPeer() {
        return peer;
    }

    ISessionListener getListener() {
        return listener;
    }

    /**
     * Runs a call on this end's callback thread and waits for its result.
     *
     * @return the result, or null when it failed or did not end in time
     */
    <T> T call(Callable<T> callable, long timeoutMillis) {
        try {
            Future<T> future = callbackExecutor.submit(callable);
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException | ExecutionException | TimeoutException e) {
            Log.w(TAG, "callback failed: " + e);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Queues a callback on this end's thread.
     *
     * @return false when this end is shut down
     */
    boolean post(Runnable runnable) {
        try {
            callbackExecutor.execute(runnable);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /**
     * Marks this end closed; its queued callbacks still run, then its thread ends.
     */
    void shutDown() {
        alive = false;
        callbackExecutor.shutdown();
    }

    private int receiveFiles(List<String> sources, List<String> destinations, List<String> received) {
        String dir = receiveDir;
        if (dir == null) {
            Log.w(TAG, "no receive directory on " + mySessionName);
            return -1;
        }
        for (int i = 0; i < sources.size(); i++) {
            File source = new File(sources.get(i));
            String destination = i < destinations.size() && destinations.get(i) != null
                    ? destinations.get(i) : source.getName();
            File target = new File(dir, destination);
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return -1;
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.w(TAG, "file copy failed: " + e.getMessage());
                return -1;
            }
            received.add(target.getPath());
        }
        return 0;
    }
}
