/*
 * Routes all app logging through android.util.Log under the single tag "DistributedPasteboard",
 * with the caller's tag folded into the message text. A static block reads extra logging switches
 * by reflection and decides whether logDebug prints at all. join builds messages in a per-thread
 * reusable buffer.
 */
package app.log;

import android.util.Log;

import app.util.LogMessageBuilder;

import com.huawei.android.os.SystemPropertiesEx;

import java.lang.reflect.Field;

public class AppLog {

    private static final String TAG = "DistributedPasteboard";

    public static final String USER_TYPE =
            SystemPropertiesEx.get("ro.logsystem.usertype");

    public static final boolean LOG_BY_USER_TYPE =
            "3".equals(USER_TYPE) || "5".equals(USER_TYPE);

    public static final ThreadLocal<StringBuilder> LOCAL_BUILDER =
            ThreadLocal.withInitial(StringBuilderSupplier.INSTANCE);

    public static boolean hwInfoEnabled;

    public static boolean moduleDebug;

    public static boolean detailLog = false;

    static {
        // If either reflected field is missing or unreadable, the flags keep their default false,
        // so logDebug stays silent.
        try {
            Field hwModuleLogField = Log.class.getField("HWModuleLog");
            Field hwInfoField = Log.class.getField("HWINFO");
            hwInfoEnabled = hwInfoField.getBoolean(null);
            moduleDebug = hwModuleLogField.getBoolean(null);

            // The info switch is also turned on when module logging is on and the tag is loggable
            // at INFO.
            hwInfoEnabled = hwInfoEnabled
                    || (moduleDebug && Log.isLoggable("DistributedPasteboard", Log.INFO));
            detailLog = hwInfoEnabled;
            AppLog.logDebug(TAG, "detailLog:", detailLog, "moduleDebug:", moduleDebug);
        } catch (IllegalArgumentException e) {
            AppLog.logWarn(TAG, "error:getLogField--IllegalArgumentException");
        } catch (IllegalAccessException e) {
            AppLog.logWarn(TAG, "error:getLogField--IllegalAccessException");
        } catch (NoSuchFieldException e) {
            AppLog.logWarn(TAG, "error:getLogField--NoSuchFieldException");
        }
    }

    /**
     * join(“a”, 1) gives " a 1": each argument gets a leading space, and a null or empty array
     * gives "NULL".
     */
    public static String join(Object... args) {
        if (args == null || args.length == 0) {
            return "NULL";
        }

        StringBuilder builder = LOCAL_BUILDER.get();
        // The buffer is shared across calls on one thread, so it is cleared first; different
        // threads never share one.
        builder.setLength(0);

        for (Object arg : args) {
            builder.append(" ").append(arg);
        }

        return builder.toString();
    }

    public static void logDebug(String tag, Object... args) {
        if (detailLog) {
            boolean logByUserType = LOG_BY_USER_TYPE;
            String message = LogMessageBuilder.newBuilder(tag).append(join(args)).toString();
            if (logByUserType) {
                Log.i(TAG, message);
            } else {
                Log.d(TAG, message);
            }
        }
    }

    public static void logWarn(String tag, String msg) {
        Log.w(TAG, tag + " " + msg);
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Log.e(TAG, tag + " " + msg, throwable);
    }

    /**
     * Writes an error line without a throwable.
     */
    public static void logError(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }

    public static void logInfo(String tag, Object... args) {
        String message = LogMessageBuilder.newBuilder(tag).append(join(args)).toString();
        Log.i(TAG, message);
    }

    public static void warnTagged(String tag, String msg) {
        Log.w(TAG, tag + " " + msg);
    }
}
