/*
 * Keeps the set of device ids currently in phone–pad collaboration, updated from state
 * notifications delivered to stateCallback. Each notification carries parallel key and value
 * lists; only values under the collaboration key are read, as JSON holding a device id and a
 * process state. State 2 adds the id, and any other state removes it.
 */
package app.talvitix;

import android.emcom.IStateNotifyCallback;
import android.text.TextUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;
import app.log.ClipDataUtils;

public class DeviceCollaborationManager {
    private static final String TAG = "DeviceCollaborationManager";

    private static final String COLLABORATION_KEY = "PhonePadCollaboration";

    public static final class CollabHolder {
        public static final DeviceCollaborationManager INSTANCE = new DeviceCollaborationManager();
    }

    /**
     * Copy-on-write set, so callers iterating it see a snapshot while notifications change it.
     */
    public final Set<String> collaboratingDevices;

    public final IStateNotifyCallback.Stub stateCallback = new IStateNotifyCallback.Stub() {
        public void notifyDeviceState(List<String> keys, List<String> values, boolean forceEnable) {
            AppLog.logInfo(TAG, "notify devices in collaboration state change");
            // Rejected when keys is null or values has a different size; a null values list is
            // accepted, and each entry then counts as empty and is skipped.
            if (keys == null || (values != null && values.size() != keys.size())) {
                AppLog.logWarn(TAG, "notifyDeviceState input error");
                return;
            }
            for (int i = 0; i < keys.size(); ++i) {
                String key = keys.get(i);
                // only PhonePadCollaboration entries are handled
                if (TextUtils.isEmpty(key) || !COLLABORATION_KEY.equals(key)) {
                    continue;
                }
                String value = values == null ? "" : values.get(i);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                handleAllConnectStateMessage(value);
            }
        }
    };

    public DeviceCollaborationManager() {
        collaboratingDevices = new CopyOnWriteArraySet<>();
    }

    private void handleAllConnectStateMessage(String value) {
        try {
            JSONObject valueJson = new JSONObject(value);
            String deviceId = valueJson.optString("deviceId", "");
            // A missing processState reads as 0 and therefore removes the device; a missing
            // deviceId reads as empty and changes nothing.
            int stateValue = valueJson.optInt("processState", 0);
            AppLog.logInfo(TAG, "handleAllConnectStateMessage deviceId is", ClipDataUtils.mask(deviceId), " stateValue is", stateValue);
            if (!TextUtils.isEmpty(deviceId)) {
                // long device ids are stored as their hash
                if (deviceId.length() > 16) {
                    deviceId = ClipDataUtils.toHex(ClipDataUtils.hashBytes(deviceId));
                }
                AppLog.logInfo(TAG, "transform haseDeviceId is", ClipDataUtils.mask(deviceId));
                // track devices whose process state is 2
                if (stateValue == 2) {
                    if (!collaboratingDevices.contains(deviceId)) {
                        collaboratingDevices.add(deviceId);
                    }
                } else {
                    if (collaboratingDevices.contains(deviceId)) {
                        collaboratingDevices.remove(deviceId);
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and leaves the set unchanged.
            AppLog.logWarn(TAG, "JSONException occurs, invalid all connect state" + "message json string");
        }
    }
}
