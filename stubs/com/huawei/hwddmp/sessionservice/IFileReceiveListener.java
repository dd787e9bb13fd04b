package com.huawei.hwddmp.sessionservice;

/**
 * Stand-in for the maker's OS listener told when files sent by the other side of a session have
 * been written; not the real implementation.
 */
public interface IFileReceiveListener {
    /**
     * Files arrived.
     *
     * @param session the receiving session
     * @param fileNames the paths of the received files
     */
    void onReceiveFileFinished(Session session, String[] fileNames);
}
