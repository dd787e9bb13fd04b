/*
 * Process-wide singleton holding a label, a timestamp and a thread-safe set of device ids,
 * starting as an empty string, 0 and an empty set.
 */
package app.talvitix;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PeerSession {
    public static final class SessionHolder {
        public static final PeerSession instance = new PeerSession();
    }

    public String label;
    public long timestamp;
    public final Set<String> deviceIds;

    public PeerSession() {
        label = "";
        timestamp = 0L;
        deviceIds = new CopyOnWriteArraySet<>();
    }
}
