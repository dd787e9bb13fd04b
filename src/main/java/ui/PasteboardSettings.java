/*
 * Static checks on system properties that decide whether distributed pasteboard is available on
 * this device and whether it is switched on.
 */
package ui;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.Objects;

public abstract class PasteboardSettings {
    // device characteristics, must be of the supported list
    public static final String[] supportedTypes = new String[]{"default", "tablet"};

    /**
     * True only when the feature property is set and the device characteristics property, which
     * defaults to "default", exactly equals an entry of supportedTypes. For example, "tablet"
     * passes and "phone" fails.
     */
    public static boolean isSupported() {
        final boolean isDistributedSupported = SystemPropertiesEx.getBoolean("hw_mc.multidevice.distruibutepasteboard_enable", false);
        if (isDistributedSupported) {
            final String deviceType = SystemPropertiesEx.get("ro.build.characteristics", "default");
            for (String type : supportedTypes) {
                if (Objects.equals(deviceType, type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDistributeEnabled() {
        // defaults to true, distributed pasteboard open
        return SystemPropertiesEx.getBoolean("persist.sys.pasteboard.distribute", true);
    }
}
