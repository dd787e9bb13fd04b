/*
 * Static checks on device list request parameters and a masking helper for logs. verifyParam
 * rejects empty values, applies a length limit chosen by type, and for packageName and key also
 * requires the name pattern. isKeyValid and isLengthValid are thin wrappers that fix the type.
 */
package device.util;

import android.text.TextUtils;
import android.util.Log;

import app.util.LogMessageBuilder;

import java.util.regex.Pattern;

public final class ParamVerifier {
    /**
     * Dot-separated segments, each a letter then letters, digits or underscores:
     * "com.example.app_1" matches, while "com.1app", "a..b" and "a." do not.
     */
    public static final Pattern namePattern = Pattern.compile("[a-zA-Z]+[0-9a-zA-Z_]*(\\.[a-zA-Z]+[0-9a-zA-Z_]*)*");

    public static boolean verifyParam(String param, String type) {
        // Limits by type: key and desc 256, json 4096, any other type including packageName and
        // deviceId 128.
        int maxLength = 256;
        boolean hasMatch = true;
        if (TextUtils.isEmpty(param)) {
            Log.e("DL: ParamVerify", "Param Verify:" + type + " is empty.");
            return false;
        } else {
            switch (type) {
                case "key":
                case "desc":
                    break;
                case "json":
                    maxLength = 4096;
                    break;
                default:
                    maxLength = 128;
            }

            int length = param.length();
            if (length > maxLength) {
                Log.e("DL: ParamVerify", "Param Verify: " + type + "'length is too long");
                return false;
            } else {
                // Only packageName and key are checked against the pattern; desc, json and other
                // types pass on length alone.
                if ("packageName".equals(type) || "key".equals(type)) {
                    hasMatch = namePattern.matcher(param).matches();
                }
                if (!hasMatch) {
                    Log.e("DL: ParamVerify", "Param Verify: " + type + " not matched regex");
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isKeyValid(String key) {
        return verifyParam(key, "key");
    }

    public static boolean isNotNull(Object object, String type) {
        if (object == null) {
            Log.e("DL: ParamVerify", "Param Verify: " + type + " is null.");
            return false;
        }
        return true;
    }

    public static boolean isLengthValid(String packageName) {
        return verifyParam(packageName, "packageName");
    }

    public static String anonymize(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }

        int length = deviceId.length();
        String mast = deviceId;
        // Only the last six characters stay visible: "ABCDEFGH" gives "******CDEFGH". An id
        // shorter than six is returned unmasked, and an empty or null id gives "".
        if (length >= 6) {
            mast = LogMessageBuilder.newBuilder("******")
                    .append(deviceId.substring(length - 6, length))
                    .toString();
        }
        return mast;
    }
}
