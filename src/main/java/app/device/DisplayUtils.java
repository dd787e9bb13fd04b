package app.device;

import android.content.Context;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device facts for the UI widgets: the device type that picks the column grid and the widget
 * package, and the cache of widget classes loaded by name.
 */
public final class DisplayUtils {
    /**
     * Device type of a phone.
     */
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Device type of a tablet.
     */
    public static final int DEVICE_TYPE_TABLET = 4;

    /**
     * Widget classes already loaded, by class name.
     */
    public static final Map<String, Class<?>> classCache = new ConcurrentHashMap<>();

    private DisplayUtils() {
    }

    /**
     * Returns the device type from the build characteristics: a tablet or else a phone.
     *
     * @param context context
     * @return {@link #DEVICE_TYPE_TABLET} or {@link #DEVICE_TYPE_PHONE}
     */
    public static int getDeviceType(Context context) {
        return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"))
                ? DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE;
    }
}
