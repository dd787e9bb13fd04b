package com.huawei.hwddmp.sessionservice;

/**
 * Stand-in for the maker's OS listener told when files sent on a session have arrived; not the
 * real implementation.
 */
public interface IFileSendListener {
    /**
     * The files given to one {@link Session#sendFile} call have been sent.
     *
     * @param session the sending session
     * @param result 0 when every file arrived, an error code otherwise
     * @param firstFile where the first file was written on the receiving side, or null
     */
    void onSendFileFinished(Session session, int result, String firstFile);
}
