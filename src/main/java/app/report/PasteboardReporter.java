/*
 * Reports the result of a pasteboard transfer as an analytics event carrying the calling package,
 * a queried app version and a device type. The static initializer looks up the version once, when
 * the class loads. The shared application context in TipsUtils must therefore be set before this
 * class is first used.
 */
package app.report;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.log.AppLog;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.android.os.SystemPropertiesEx;

import app.tips.util.TipsUtils;

public class PasteboardReporter {
    public static String appVersion;
    public static int deviceType = TextUtils.equals("default", SystemPropertiesEx.get("ro.build.characteristics")) ? 1 : 0;

    static {
        PackageManager packageManager = TipsUtils.appContext.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.distributedpasteboard", 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException unused) {
            AppLog.logWarn("ReportUtil", "name not found exception");
            // A missing package leaves an empty version string rather than null in every event
            // reported later.
            appVersion = "";
        }
    }

    public static void reportTransfer(String str, int i) {
        // With a null or empty calling package, the method logs a warning and sends nothing.
        if (TextUtils.isEmpty(str)) {
            AppLog.warnTagged("ReportUtil", "reportTransferEvent callingPackage is null");
            return;
        }
        // The event id is fixed, and the fields below are attached under their string keys before
        // the event is sent.
        HiEvent hiEvent = new HiEvent(991313002);
        hiEvent.putString("PNAMEID", "com.huawei.distributedpasteboard");
        hiEvent.putString("PVERSIONID", appVersion);
        hiEvent.putString("PACKAGENAME", str);
        hiEvent.putInt("RESULT", i);
        hiEvent.putInt("DEVICE_TYPE", deviceType);
        HiView.report(hiEvent);
    }
}
