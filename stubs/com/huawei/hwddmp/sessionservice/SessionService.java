package com.huawei.hwddmp.sessionservice;

import android.text.TextUtils;

import com.huawei.hwddmp.servicebus.SessionAttribute;
import com.huawei.hwdevicemanager.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's OS session service; not the real implementation. It works inside this
 * process, where this machine is the one peer device (see the trusted-device manager stand-in):
 * opening a session to the peer and a session server name connects to the session server of that
 * name registered here. The sending app and the receiving app are the same process, so both may
 * register a server under the same name: the opener's end is then the server registered last
 * under its own name, and the other end the earliest other server under the peer's name (or the
 * same one, when it is alone). Both ends' listeners are told onSessionOpened, the accepting end
 * first, before openSession returns; a closed session is reported to the other end only. The
 * opening end knows the peer by the id it opened with; the accepting end knows the opener by this
 * machine's other id (the udid for the network id, and back), so that the two ends, being one
 * process, can tell each other apart.
 */
public final class SessionService {
    private static final int ERROR_NONE = 0;

    private static final int ERROR_INVALID_PARAM = -1;

    private static final int ERROR_NO_SERVER = -2;

    private static final int ERROR_REFUSED = -3;

    private static final long OPEN_TIMEOUT_MS = 10000L;

    private static final Map<String, List<Server>> SERVERS = new HashMap<>();

    private static volatile int errorCode = ERROR_NONE;

    private SessionService() {
    }

    /**
     * Registers a session server under a name.
     *
     * @param packageName the owning package
     * @param sessionName the server name
     * @param listener told about its sessions
     * @return 0 on success, -1 for missing arguments
     */
    public static int createSessionServer(String packageName, String sessionName, ISessionListener listener) {
        if (TextUtils.isEmpty(sessionName) || listener == null) {
            return ERROR_INVALID_PARAM;
        }
        synchronized (SERVERS) {
            List<Server> servers = SERVERS.computeIfAbsent(sessionName, name -> new ArrayList<>());
            for (Server server : servers) {
                if (server.listener == listener) {
                    return ERROR_NONE;
                }
            }
            servers.add(new Server(packageName, listener));
        }
        return ERROR_NONE;
    }

    /**
     * Removes the session server last registered under a name.
     *
     * @param packageName the owning package
     * @param sessionName the server name
     * @return 0 on success, -1 when no such server is registered
     */
    public static int removeSessionServer(String packageName, String sessionName) {
        synchronized (SERVERS) {
            List<Server> servers = SERVERS.get(sessionName);
            if (servers == null || servers.isEmpty()) {
                return ERROR_INVALID_PARAM;
            }
            servers.remove(servers.size() - 1);
            if (servers.isEmpty()) {
                SERVERS.remove(sessionName);
            }
        }
        return ERROR_NONE;
    }

    /**
     * Opens a session of a type to a session server on a peer device.
     *
     * @param mySessionName the name of this end's session server
     * @param peerSessionName the name of the peer's session server
     * @param peerDeviceId the peer's network id (or udid)
     * @param groupId session group, unused here
     * @param sessionType the session type
     * @return the session, or null on failure (see {@link #getErrorCode()})
     */
    public static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId,
            String groupId, int sessionType) {
        return openSession(mySessionName, peerSessionName, peerDeviceId, groupId, new SessionAttribute(sessionType));
    }

    /**
     * Opens a session to a session server on a peer device.
     *
     * @param mySessionName the name of this end's session server
     * @param peerSessionName the name of the peer's session server
     * @param peerDeviceId the peer's network id (or udid)
     * @param groupId session group, unused here
     * @param attribute session type and link preferences (the in-process link needs neither)
     * @return the session, or null on failure (see {@link #getErrorCode()})
     */
    public static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId,
            String groupId, SessionAttribute attribute) {
        if (TextUtils.isEmpty(peerSessionName) || !isKnownDevice(peerDeviceId)) {
            errorCode = ERROR_INVALID_PARAM;
            return null;
        }
        Server own;
        Server found;
        synchronized (SERVERS) {
            List<Server> mine = SERVERS.get(mySessionName);
            own = mine == null || mine.isEmpty() ? null : mine.get(mine.size() - 1);
            List<Server> theirs = SERVERS.get(peerSessionName);
            if (theirs == null || theirs.isEmpty()) {
                errorCode = ERROR_NO_SERVER;
                return null;
            }
            found = theirs.get(0);
            for (Server server : theirs) {
                if (server != own) {
                    found = server;
                    break;
                }
            }
        }
        Server remote = found;
        Session local = new Session(mySessionName, peerSessionName, peerDeviceId, own == null ? null : own.listener);
        Session accepted = new Session(peerSessionName, mySessionName, otherId(peerDeviceId), remote.listener);
        local.setPeer(accepted);
        accepted.setPeer(local);
        Integer acceptResult = accepted.call(() -> remote.listener.onSessionOpened(accepted), OPEN_TIMEOUT_MS);
        Integer openResult = acceptResult == null || acceptResult != 0 || own == null
                ? acceptResult : local.call(() -> own.listener.onSessionOpened(local), OPEN_TIMEOUT_MS);
        if (acceptResult == null || acceptResult != 0 || openResult == null || openResult != 0) {
            local.shutDown();
            accepted.shutDown();
            errorCode = ERROR_REFUSED;
            return null;
        }
        errorCode = ERROR_NONE;
        return local;
    }

    /**
     * Closes a session; the other end's listener is told onSessionClosed.
     *
     * @param session the session
     * @return 0 on success, -1 when it is null or already closed
     */
    public static int closeSession(Session session) {
        if (session == null || !session.isAlive()) {
            return ERROR_INVALID_PARAM;
        }
        session.shutDown();
        Session other = session.getPeer();
        if (other != null && other.isAlive()) {
            ISessionListener otherListener = other.getListener();
            if (otherListener != null) {
                other.post(() -> otherListener.onSessionClosed(other));
            }
            other.shutDown();
        }
        return ERROR_NONE;
    }

    /**
     * Returns the error of the last failed openSession.
     *
     * @return the error code, 0 after a success
     */
    public static int getErrorCode() {
        return errorCode;
    }

    private static String otherId(String deviceId) {
        return TextUtils.equals(deviceId, DeviceManager.LOCAL_NETWORK_ID)
                ? DeviceManager.LOCAL_UDID : DeviceManager.LOCAL_NETWORK_ID;
    }

    private static boolean isKnownDevice(String deviceId) {
        return TextUtils.equals(deviceId, DeviceManager.LOCAL_NETWORK_ID)
                || TextUtils.equals(deviceId, DeviceManager.LOCAL_UDID);
    }

    /**
     * A registered session server.
     */
    private static final class Server {
        private final String packageName;

        private final ISessionListener listener;

        Server(String packageName, ISessionListener listener) {
            this.packageName = packageName;
            this.listener = listener;
        }
    }
}
