/*
 * Click handler for the distributed pasteboard switch. It maps the checked state to 1 or 0 and
 * reports it as an event with the app version and device type. It then writes "true" or "false" to
 * the property that PasteboardSettings.isDistributeEnabled reads.
 */
package ui;

import android.view.View;
import android.widget.Switch;

import app.log.AppLog;
import app.report.PasteboardReporter;
import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.android.os.SystemPropertiesEx;
import app.util.LogMessageBuilder;

public final class PasteboardSwitchListener implements View.OnClickListener {
    public static final PasteboardSwitchListener instance = new PasteboardSwitchListener();

    @Override
    public final void onClick(View view) {
        // Clicks on views that are not a Switch do nothing.
        if (view instanceof Switch) {
            int status = ((Switch) view).isChecked() ? 1 : 0;
            AppLog.logInfo("SettingsUtils", LogMessageBuilder.concat("set distributed pasteboard switch: ", status == 1));
            HiEvent event = new HiEvent(991313001);
            event.putString("PNAMEID", "com.huawei.distributedpasteboard");
            event.putString("PVERSIONID", PasteboardReporter.appVersion);
            event.putInt("SWITCH", status);
            event.putInt("DEVICE_TYPE", PasteboardReporter.deviceType);
            HiView.report(event);
            // The event is reported before the property is written, so the property changes even
            // if the report does nothing.
            SystemPropertiesEx.set("persist.sys.pasteboard.distribute", String.valueOf(status == 1));
        }
    }
}
