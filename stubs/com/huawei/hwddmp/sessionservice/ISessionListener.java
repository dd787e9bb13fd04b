package com.huawei.hwddmp.sessionservice;

/**
 * Stand-in for the maker's OS listener of a session server: told about the sessions opened to or
 * from it and what arrives on them; not the real implementation.
 */
public interface ISessionListener {
    /**
     * A session was opened.
     *
     * @param session the session
     * @return 0 to accept it, anything else to refuse it
     */
    int onSessionOpened(Session session);

    /**
     * The other side closed the session.
     *
     * @param session the session
     */
    void onSessionClosed(Session session);

    /**
     * Bytes arrived on the session.
     *
     * @param session the session
     * @param data the bytes
     */
    void onBytesReceived(Session session, byte[] data);

    /**
     * A message arrived on the session.
     *
     * @param session the session
     * @param message the message
     */
    void onMessageReceived(Session session, byte[] message);

    /**
     * Stream data is available on the session.
     *
     * @param session the session
     * @param length number of bytes available
     * @return true when the data was taken
     */
    boolean onDataAvailable(Session session, int length);
}
