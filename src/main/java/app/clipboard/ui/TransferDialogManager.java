/*
 * Single shared instance that builds and shows the transfer dialogs from a DialogConfig.
 * setContext must be called first with a non-null context, which it wraps in a dialog theme;
 * showDialog does nothing while the context is null or the config has no device name. Each
 * showDialog call inflates fresh progress, success and failure layouts, picks one by mode and
 * fills its texts and buttons. It then replaces alertDialog with a new non-cancelable dialog shown
 * as an application overlay. dismissDialog and isDialogShowing act only on that latest dialog.
 */
package app.clipboard.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.AppLog;

import com.huawei.distributedpasteboard.R;
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.util.Locale;

/**
 * Manages the file transfer dialogs.
 *
 */
public class TransferDialogManager {
    private static final String TAG = "TransferDialogManager";

    /**
     * Mode of the latest showDialog call that got past the layout checks.
     */
    public int transferType;

    /**
     * Latest dialog built by showDialog; earlier dialogs are no longer referenced here.
     */
    public AlertDialog alertDialog;

    /**
     * Themed wrapper set by setContext; null until then.
     */
    Context context;

    /**
     * Set only by a mode-1 show with a non-zero max progress; other modes leave it unchanged.
     */
    HwProgressBar progressBar;

    TextView progressText;

    /**
     * Re-inflated on every showDialog call, so texts from an earlier call never carry over.
     */
    private View failedView;

    private View progressView;

    private View successView;

    /**
     * Private so the holder's INSTANCE is the only instance.
     */
    private TransferDialogManager() {
        super();
    }

    /**
     * getInstance
     *
     * @return TransferDialogManager instance
     */
    public static TransferDialogManager getInstance() {
        // The holder class initializes on first access, so the instance is created lazily and only
        // once under JVM class-initialization rules.
        return TransferDialogManagerHolder.INSTANCE;
    }

    /**
     * showDialog Dialog
     *
     * @param config Dialog config
     */
    public void showDialog(DialogConfig config) {
        AppLog.logInfo(TAG, "Show transfer confirm dialog");
        // A null device name is logged here, and the next check then ends the call just as a null
        // context does.
        if (config.getDeviceName() == null) {
            AppLog.warnTagged(TAG, "device name is null");
        }
        if (config.getDeviceName() == null || context == null) {
            return;
        }
        boolean isViewAdded = false;
        // Layouts are checked in order. The first one that is not a RelativeLayout logs which one
        // failed and ends the call, and the later ones are not inflated.
        if (!((progressView = LayoutInflater.from(context).inflate(R.layout.transfer_progress_dialog, null))
                instanceof RelativeLayout)) {
            AppLog.warnTagged(TAG, "showDialog failed chart view error.");
        } else if (!((successView = LayoutInflater.from(context).inflate(R.layout.transfer_success_dialog, null))
                instanceof RelativeLayout)) {
            AppLog.warnTagged(TAG, "showDialog failed success view error.");
        } else {
            failedView = LayoutInflater.from(context).inflate(R.layout.transfer_failed_dialog, null);
            if (failedView instanceof RelativeLayout) {
                isViewAdded = true;
            } else {
                AppLog.warnTagged(TAG, "showDialog failed failed view error.");
            }
        }
        if (!isViewAdded) {
            return;
        }
        // Every value other than 1, 2 and 39 reaches default, whatever its position in the switch,
        // and so produces the failure dialog.
        transferType = config.getMode();
        AlertDialog dialog;
        switch (transferType) {
            // transfer in progress
            case 1:
                // A max of 0 skips filling the view, which also avoids dividing by zero; the
                // dialog still opens with the unfilled layout.
                if (config.getMaxProgress() != 0 && config.getDeviceName() != null) {
                    if (!(progressView instanceof RelativeLayout)) {
                        AppLog.logWarn(TAG, "mProgressBarView not instanceof RelativeLayout.");
                    } else {
                        LinearLayout progressLayout = (LinearLayout) (((RelativeLayout) progressView)
                                .findViewById(R.id.progress_tips));
                        progressBar = (HwProgressBar) (progressLayout.findViewById(R.id.progress_transfer));
                        int currentProgress = config.getProgress();
                        int maxProgress = config.getMaxProgress();
                        // Scales to the bar's own range: 3 of 4 with a bar max of 100 gives 0.75 ×
                        // 100 = 75, and the cast truncates, so 1 of 3 gives 33.
                        int progress = (int) ((currentProgress / (float) maxProgress) * progressBar.getMax());
                        progressBar.setProgress(progress);
                        String deviceName = config.getDeviceName();
                        TextView progressDevice = (TextView) (progressLayout.findViewById(R.id.transfer_device));
                        progressDevice.setText(String.format(Locale.ROOT,
                                context.getString(R.string.transfer_to_device), deviceName));
                        progressText = (TextView) (progressLayout.findViewById(R.id.transfer_progress));
                        progressText.setText(formatProgress(config.getMaxProgress(), config.getProgress()));
                    }
                }
                // Hide and stop buttons call the caller's positive and negative listeners.
                dialog = new AlertDialog.Builder(context)
                        .setPositiveButton(context.getString(R.string.hide), config.getPositiveListener())
                        .setNegativeButton(context.getString(R.string.stop), config.getNegativeListener())
                        .setTitle(String.format(Locale.ROOT, context.getString(R.string.transfer_file)))
                        .setView(progressView).create();
                break;
            // transfer finished
            case 2:
                // Closes the current dialog, such as an open progress dialog, before the result
                // dialog replaces it.
                dismissDialog();
                if (!(successView instanceof RelativeLayout)) {
                    AppLog.logWarn(TAG, "mSuccessView not instanceof RelativeLayout.");
                } else {
                    LinearLayout successLayout = (LinearLayout) (((RelativeLayout) successView)
                            .findViewById(R.id.dialog_success_tips));
                    TextView successReasonText = (TextView) (successLayout.findViewById(R.id.transfer_success_tips));
                    successReasonText.setText(context.getString(R.string.transfer_success_msg));
                    TextView tv = (TextView) (successLayout.findViewById(R.id.transfer_success));
                    // maxProgress serves as the success count, both to pick the plural form and as
                    // its format argument.
                    int successCount = config.getMaxProgress();
                    tv.setText(context.getResources()
                            .getQuantityString(R.plurals.transfer_success_result, successCount, successCount));
                }
                dialog = new AlertDialog.Builder(context)
                        .setNeutralButton(context.getString(R.string.know), config.getNeutralListener())
                        .setTitle(String.format(Locale.ROOT, context.getString(R.string.transfer_file)))
                        .setView(successView).create();
                break;
            // transfer failed
            default:
                dismissDialog();
                if (!(failedView instanceof RelativeLayout)) {
                    AppLog.logWarn(TAG, "mFailedView not instanceof RelativeLayout.");
                } else {
                    LinearLayout failedLayout = (LinearLayout) (((RelativeLayout) failedView)
                            .findViewById(R.id.dialog_failed_tips));
                    TextView connectTips = (TextView) (failedLayout.findViewById(R.id.transfer_device));
                    // Error 31 turns the device line into a clickable tip in the theme's link
                    // colour, handled by ConnectTipsClickListener with this manager. The colour
                    // falls back to black if the attribute is missing.
                    if (config.getErrorCode() == 31) {
                        connectTips.setText(context.getString(R.string.connect_tips));
                        // show the tips in the theme's link color
                        int[] attrs = {android.R.attr.textColorLink};
                        TypedArray typedArray = context.obtainStyledAttributes(attrs);
                        int linkColor = typedArray.getColor(0, Color.BLACK);
                        typedArray.recycle();
                        connectTips.setTextColor(linkColor);
                        connectTips.setOnClickListener(new ConnectTipsClickListener(this));
                    }
                    TextView tv = (TextView) (failedLayout.findViewById(R.id.transfer_failed));
                    int progress = config.getProgress();
                    int totalCount = config.getCount();
                    // Example: progress 3 and count 5 become the two format arguments of
                    // transfer_failed.
                    tv.setText(String.format(Locale.ROOT, context.getString(R.string.transfer_failed),
                            progress, totalCount));
                    TextView errorTips = (TextView) (failedLayout.findViewById(R.id.transfer_failed_reason));
                    errorTips.setText(getFailedReason(config));
                }
                // Second pass over the same layout sets visibility by error code. Code 31 shows
                // only the tips line, 32 and 33 hide both lines and leave only the reason text,
                // and any other code shows only the count line.
                if (!(failedView instanceof RelativeLayout)) {
                    AppLog.logWarn(TAG, "mFailedView not instanceof RelativeLayout.");
                } else {
                    LinearLayout failedLayout = (LinearLayout) ((RelativeLayout) failedView)
                            .findViewById(R.id.dialog_failed_tips);
                    TextView errorDescView = (TextView) failedLayout.findViewById(R.id.transfer_failed);
                    TextView errorTipsView = (TextView) failedLayout.findViewById(R.id.transfer_device);
                    switch (config.getErrorCode()) {
                        case 31:
                            errorDescView.setVisibility(View.GONE);
                            errorTipsView.setVisibility(View.VISIBLE);
                            break;
                        case 32:
                        case 33:
                            errorDescView.setVisibility(View.GONE);
                            errorTipsView.setVisibility(View.GONE);
                            break;
                        default:
                            errorDescView.setVisibility(View.VISIBLE);
                            errorTipsView.setVisibility(View.GONE);
                            break;
                    }
                }
                // 如果出现连接失败，就可以提示重新连接设备
                if (config.getErrorCode() == 31) {
                    // Retry and close use the caller's positive and negative listeners; every
                    // other error gets a single acknowledge button with the neutral listener.
                    dialog = new AlertDialog.Builder(context).setView(failedView)
                        .setPositiveButton(context.getString(R.string.retry), config.getPositiveListener())
                        .setNegativeButton(context.getString(R.string.close), config.getNegativeListener())
                        .setTitle(String.format(Locale.ROOT, context.getString(R.string.transfer_file))).create();
                } else {
                    dialog = new AlertDialog.Builder(context).setView(failedView)
                            .setNeutralButton(context.getString(R.string.know), config.getNeutralListener())
                            .setTitle(String.format(Locale.ROOT, context.getString(R.string.transfer_file))).create();
                }
                break;
            // receiver does not support the transfer
            case 39:
                // Plain message dialog whose button has no listener, so pressing it only dismisses
                // the dialog.
                dialog = new AlertDialog.Builder(context)
                        .setMessage(R.string.receiver_not_support)
                        .setNeutralButton(context.getString(R.string.know), null)
                        .create();
                break;
        }

        alertDialog = dialog;
        // The overlay window type lets the dialog appear outside an activity, which requires the
        // overlay permission. setCancelable(false) keeps back presses from closing it.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * dismissDialog Dialog
     */
    public void dismissDialog() {
        // Does nothing when no dialog has been built yet or the latest one is already hidden.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Passes the transferred count and the remainder: totalCount 10 and transferCount 4 give
     * format arguments 4 and 6.
     */
    String formatProgress(int totalCount, int transferCount) {
        return String.format(Locale.ROOT, context.getString(R.string.transfer_progress), transferCount,
                totalCount - transferCount);
    }

    /**
     * Maps an error code to its reason text; codes without a case give an empty string, which
     * leaves the reason line blank.
     */
    private String getFailedReason(DialogConfig config) {
        String failedTips;
        switch (config.getErrorCode()) {
            // Connect to other devices failed.
            case 31:
                failedTips = context.getString(R.string.connect_error);
                break;
            case 32:
                failedTips = context.getString(R.string.remote_device_space_not_enough);
                break;
            // The remaining capacity is insufficient.
            case 33:
                // Codes 33 and 35 pass 15 both as the plural quantity and as its format argument.
                failedTips = context.getResources().getQuantityString(R.plurals.remote_device_capacity_not_enough, 15,
                        15);
                break;
            // Remote is not enough.
            case 34:
                failedTips = context.getString(R.string.trans_remote_device_space_not_enough);
                break;
            // The Remote capacity is insufficient.
            case 35:
                failedTips = context.getResources().getQuantityString(
                        R.plurals.trans_remote_device_capacity_not_enough, 15, 15);
                break;
            case 36:
                failedTips = context.getString(R.string.trans_disconnect_tips);
                break;
            // The transfer task is cancelled.
            case 37:
                failedTips = context.getString(R.string.trans_cancel_tips);
                break;
            // The transfer task finished.
            case 38:
                failedTips = context.getString(R.string.transfer_finish_msg);
                break;
            default:
                failedTips = "";
        }
        return failedTips;

    }

    public void setContext(Context context) {
        if (context == null) {
            AppLog.warnTagged(TAG, "context is null");
            return;
        }
        // A null context is ignored and any earlier one stays in place. Otherwise the dialog alert
        // style is looked up by name, and getIdentifier gives 0 if it is absent.
        this.context = new ContextThemeWrapper(context,
            context.getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null));
    }

    public boolean isDialogShowing() {
        // True only while the latest dialog built is showing.
        return alertDialog != null && alertDialog.isShowing();
    }

    public static final class TransferDialogManagerHolder {
        public static final TransferDialogManager INSTANCE = new TransferDialogManager();
    }
}
