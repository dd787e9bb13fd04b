/*
 * Connects one drag-and-drop transfer to a chosen remote device and reacts to each stage of that
 * connection. It binds to a device list service, registers a callback and shows the device picker.
 * It then handles the connection layer's callbacks (DefManagerCallback, DeviceEventCallback),
 * either sending the clip data through the remote drag service or showing error dialogs and
 * notifications. Public fields such as targetDevice, uriList, clipDataList, timedOut and listShown
 * are shared state, read and written here and by DragDropManager, MessageManager, ShowDialogTask
 * and DefTimeoutTask. The init and connect callbacks check timedOut first; otherwise they remove
 * the pending timeoutRunnable. Teardown dismisses the picker before releaseService, because
 * releaseService unbinds only while listShown is false.
 */
package app.dragdrop.manager;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.util.LogMessageBuilder;

import app.clipboard.ui.NotificationViewManager;
import app.clipboard.ui.TransferDialogManager;
import app.devicelist.DeviceConnectCallback;
import app.devicelist.DeviceListService;
import app.distributed.DefManager;
import app.distributed.DefManagerCallback;
import app.distributed.DeviceEventCallback;
import app.distributed.RemoteDeviceManager;
import app.drag.DragDropUtil;
import app.drag.ReportUtil;
import app.dragdrop.remote.DragDropRemoteService;
import app.log.AppLog;
import app.log.ClipDataUtils;
import app.message2.MessageManager;
import app.message2.MessageSender;
import app.model.parcel.NameTriple;
import app.transfer.session.SessionManager;
import app.transfer.session.TransferSession;
import app.tips.util.TipsUtils;
import device.connector.ConnectionListener;
import device.connector.ServiceConnector;
import device.data.BasicDevice;
import device.data.DeviceFilter;
import device.data.DeviceState;
import device.util.ParamVerifier;

import com.huawei.android.app.HiEvent;
import com.huawei.android.app.HiView;
import com.huawei.distributedpasteboard.R;
import com.huawei.systemserver.dmaccessservice.common.DeviceBasicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 处理def相关流程
 */
public class DeviceConnectManager implements DeviceEventCallback, DefManagerCallback {
    private static final String TAG = "DeviceConnectManager";

    /**
     * Key under which this manager talks to the device list service
     */
    private static final String CONNECTOR_KEY = "DeviceConnectManager";

    /**
     * 上报使用
     */
    public int contentType;
    /**
     * Device picked in the list. setConnectStatus and setDisconnectStatus do nothing while it or
     * its deviceId is null or empty, and getTargetDeviceType reads its deviceType.
     */
    public BasicDevice targetDevice;
    public final Context context;
    /**
     * 连接器
     */
    public DefManager connectController;
    /**
     * Dragged URIs. Its size is used for the picker description, the report NUM field and the
     * MessageSender, and onDisconnectServiceDone compares it with the session's finished count, so
     * it must be non-null before any of these run.
     */
    public List<Uri> uriList;
    /**
     * Passed unchanged to the remote startDragWithCallback call.
     */
    public boolean isClipBoard;
    /**
     * Set by setConnectStatus and cleared by setDisconnectStatus, in both cases only when a target
     * device id is known.
     */
    public boolean connected;
    /**
     * Released on the close button and in releaseConnect, each time only when non-null.
     */
    public RemoteDeviceManager envHelper;
    /**
     * Keyed by device id and cleared on each device list refresh; onDeviceRemoved logs only
     * devices whose id is a key here.
     */
    public final HashMap<String, DeviceBasicInfo> devicesById = new HashMap<>(16);
    /**
     * 上报使用
     */
    public int state;
    /**
     * 上报使用
     */
    public int selectedType;
    /**
     * Set only from onDeviceListReady; getLocalDeviceName returns an empty string until then.
     */
    public DeviceBasicInfo localDeviceInfo;
    /**
     * 上报使用，拖拽方开始传输时间
     */
    public long startTime = 0;
    /**
     * When true, the next init failure or connect-done callback clears it and stops, so a late
     * result after a timeout neither shows a dialog nor starts a transfer.
     */
    public boolean timedOut = false;
    /**
     * Clip data list
     */
    public List<ClipData> clipDataList;
    /**
     * True after showDeviceList gets result 0 and false after dismissDeviceList gets result 0;
     * releaseService skips unregistering and unbinding while it is true.
     */
    public boolean listShown = false;
    /**
     * Close button of the init error dialog: drops the dialog reference, clears the timeout flag
     * and tears down the environment helper, the picker and the service binding.
     */
    public final OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppLog.logInfo(TAG, "click close");
            TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
            timedOut = false;
            if (envHelper != null) {
                envHelper.release();
            }
            // The list is dismissed first, as releaseService keeps the binding while it is shown.
            dismissDeviceList();
            releaseService();
        }
    };
    /**
     * Retry button: clears the busy flag so onConnectServiceDone will accept the coming
     * connection, re-arms the timeout and restarts the connect controller. With no controller,
     * only the flags are reset.
     */
    public final OnClickListener retryListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppLog.logInfo(TAG, "click retry");
            TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
            DragDropManager.InstanceHolder.instance.isBusy = false;
            timedOut = false;
            if (connectController != null) {
                setConnectStatus();
                SessionManager.SessionManagerHolder.INSTANCE
                        .handler.postDelayed(timeoutRunnable, 30000L);
                connectController.init();
            }
        }
    };
    /**
     * A single instance, so removeCallbacks in the callbacks cancels exactly what retryListener
     * posted.
     */
    public final Runnable timeoutRunnable = new DefTimeoutTask(this);
    /**
     * On a successful connect of the device list service it registers connectCallback under
     * CONNECTOR_KEY and then shows the picker; on disconnect it marks the target device
     * disconnected.
     */
    public final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onResult(String action, int result) {
            AppLog.logInfo(TAG, LogMessageBuilder.concat("onResult:", action));
            if (result == 0 && "ServiceConnected".equals(action)) {
                ServiceConnector instance = ServiceConnector.getInstance();
                DeviceConnectCallback callback = connectCallback;
                Log.i("DL: ConnectorMgr", "register, key:" + ParamVerifier.anonymize(CONNECTOR_KEY));
                int ret;
                // Result codes: -1001 for an invalid package name or key or a null callback, -1004
                // when the service binder is missing, -1005 on a remote exception; otherwise the
                // service's own return value.
                if (!(ParamVerifier.isLengthValid(instance.packageName) && ParamVerifier.isKeyValid(CONNECTOR_KEY)
                        && ParamVerifier.isNotNull(callback, "callback"))) {
                    ret = -1001;
                } else {
                    DeviceListService service = instance.service;
                    if (service == null) {
                        Log.i("DL: ConnectorMgr", "register: service is not connected!");
                        ret = -1004;
                    } else {
                        try {
                            ret = service.registerCallback(instance.packageName, CONNECTOR_KEY, callback);
                        } catch (RemoteException e) {
                            Log.e("DL: ConnectorMgr",
                                    LogMessageBuilder.newBuilder("register find a remote exception!")
                                            .append(e.getMessage()).toString());
                            ret = -1005;
                        }
                    }
                }
                AppLog.logInfo(TAG, LogMessageBuilder.concat("register result:", ret));
                // The picker is shown whatever the register result was; that result is only
                // logged.
                showDeviceList();
            }

            // Checked separately from the connect branch, so this action is handled whatever the
            // result code is.
            if ("ServiceDisConnected".equals(action)) {
                AppLog.logInfo(TAG, "disconnect service.");
                setDisconnectStatus();
            }
        }
    };
    /**
     * Created once per manager and registered again on each service connect.
     */
    public final DeviceConnectCallback connectCallback = new ConnectListener(this);

    public DeviceConnectManager(Context context) {
        // A null context falls back to the application context held by TipsUtils.
        this.context = context == null ? TipsUtils.appContext : context;
        connected = false;
    }
    @Override
    public void onInitEnvironmentSuccess(String info) {
        AppLog.logInfo(TAG, "onInitEnvironmentSuccess");
    }
    @Override
    public void onInitEnvironmentFailure(String info, int result) {
        // Reported with reason 0 before the timeout check, so a failure arriving after a timeout
        // is still reported but shows no dialog.
        reportInitDefFailed(0);
        if (timedOut) {
            AppLog.warnTagged(TAG, "init def time out.");
            timedOut = false;
            return;
        }

        // Removes the pending timeout so it cannot fire on top of the error dialog.
        SessionManager.SessionManagerHolder.INSTANCE.handler.removeCallbacks(timeoutRunnable);
        showInitErrorDialog(
                31,
                closeListener,
                retryListener,
                null);
        AppLog.warnTagged(TAG, "onInitEnvironmentFailure");
    }
    @Override
    public void onDisconnectServiceDone(NameTriple nameTriple, int errorCode) {
        AppLog.logInfo(TAG, "onDisconnectServiceDone");
        TransferSession transferSession = SessionManager.SessionManagerHolder.INSTANCE.transferSession;
        if (transferSession == null) {
            AppLog.logInfo(TAG, "session is null");
            releaseConnect();
        } else if (uriList.size() != transferSession.getFinishedCount()) {
            handleErrorStop(transferSession);
            return;
        } else {
            AppLog.logInfo(TAG, "finish transfer");
        }
        releaseService();
    }
    @Override
    public void onInitFailed() {
        AppLog.logWarn(TAG, "connect error for drag drop");
        // Same flow as onInitEnvironmentFailure, but reported with reason 1.
        reportInitDefFailed(1);
        if (timedOut) {
            AppLog.logWarn(TAG, "connect error time out");
            timedOut = false;
            return;
        }

        SessionManager.SessionManagerHolder.INSTANCE.handler.removeCallbacks(timeoutRunnable);
        showInitErrorDialog(
                31,
                closeListener,
                retryListener,
                null);
    }
    @Override
    public void onConnectServiceDone(String deviceId, NameTriple nameTriple, IBinder binder, int errorCode) {
        AppLog.logInfo(TAG, "onConnectServiceDone");
        if (timedOut) {
            AppLog.warnTagged(TAG, "connect def time out.");
            timedOut = false;
            return;
        }
        SessionManager.SessionManagerHolder.INSTANCE.handler.removeCallbacks(timeoutRunnable);
        if (targetDevice == null || TextUtils.isEmpty(deviceId)) {
            AppLog.warnTagged(TAG, "onConnectServiceDone null");
            return;
        }

        DragDropManager dragDropManager = DragDropManager.InstanceHolder.instance;
        // Another transfer already holds the busy flag, so this connection is closed and the
        // service unbound instead of sending.
        if (dragDropManager.isBusy) {
            AppLog.logInfo(TAG, "has connect remote");
            releaseConnect();
            releaseService();
            return;
        }

        // Claimed before sending; retryListener and resetConnectState clear it again.
        dragDropManager.isBusy = true;
        setConnectStatus();
        MessageManager messageManager = MessageManager.MessageManagerHolder.INSTANCE;
        int size = uriList.size();
        // With an empty uriList, no sender is created and nothing is sent.
        if (deviceId != null && size > 0) {
            // Resets MessageManager's shared transfer progress before the new sender is attached.
            messageManager.transferActive = false;
            messageManager.transferStarted = false;
            messageManager.totalSize = 0L;
            // Local name and clip list come from dragDropManager.deviceConnectManager rather than
            // this, so that reference must be non-null here.
            messageManager.deviceConnectManager = dragDropManager.deviceConnectManager;
            messageManager.messageSender = new MessageSender(
                    messageManager.deviceConnectManager.getLocalDeviceName(), deviceId, binder, size);
            List<ClipData> sourceClips = messageManager.deviceConnectManager.clipDataList;
            // Thumbnail and icon extras are taken out of intent items while sending and put back afterwards
            for (ClipData clipData : sourceClips) {
                int itemCount = clipData.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (ClipDataUtils.isIntentItem(item)) {
                        DragDropUtil.encodeBitmapExtra(item.getIntent(), "ThumbData");
                        DragDropUtil.encodeBitmapExtra(item.getIntent(), "AppIcon");
                    }
                }
            }
            MessageSender sender = messageManager.messageSender;
            // Payloads are built while the bitmap extras are in encoded form; a clip whose
            // conversion yields an empty Optional is left out.
            List clips = new ArrayList<>();
            for (ClipData clipData : messageManager.deviceConnectManager.clipDataList) {
                ClipDataUtils.toPayload(clipData, -1).ifPresent(clips::add);
            }
            AppLog.logInfo("MessageSender", "sendClipData");
            DeviceConnectManager manager = dragDropManager.deviceConnectManager;
            if (manager != null) {
                manager.setConnectStatus();
                try {
                    // Turns the sender's binder into the remote drag interface and passes
                    // payloads, file count, clipboard flag, local name and reply listener.
                    // Failures are only logged, and the restore loop below runs in either case.
                    DragDropRemoteService.DragDropRemoteServiceStub.asInterface(sender.binder).startDragWithCallback(
                            clips, sender.fileCount, manager.isClipBoard, sender.localDeviceName, sender.replyListener);
                } catch (RemoteException e) {
                    AppLog.logWarn("MessageSender", "sendClipData error");
                } catch (Exception e) {
                    AppLog.logWarn("MessageSender", "unexpected error");
                }
            }
            // Restores the extras encoded above, so the local ClipData returns to its earlier
            // state even when the remote call failed.
            for (ClipData clipData : sourceClips) {
                int itemCount = clipData.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    if (ClipDataUtils.isIntentItem(item)) {
                        DragDropUtil.restoreBitmapExtra(item.getIntent(), "ThumbData");
                        DragDropUtil.restoreBitmapExtra(item.getIntent(), "AppIcon");
                    }
                }
            }
        }
    }
    @Override
    public void onDeviceAdded(DeviceBasicInfo deviceBasicInfo) {
        AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("reQueryAaExist")
                .append(deviceBasicInfo.getDeviceName()).toString());
    }
    @Override
    public void onDeviceUpdated(DeviceBasicInfo deviceBasicInfo) {
        AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("onlineDevice")
                .append(deviceBasicInfo.getDeviceName()).toString());
    }
    @Override
    public void onDeviceRemoved(DeviceBasicInfo deviceBasicInfo) {
        if (devicesById.containsKey(deviceBasicInfo.getDeviceId())) {
            AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("offlineDevice")
                    .append(deviceBasicInfo.getDeviceName()).toString());
        }
    }
    @Override
    public void onDeviceListReady(List<DeviceBasicInfo> devicesBasicInfoList,
                                  DeviceBasicInfo localDeviceBasicInfo) {
        AppLog.logInfo(TAG, "abilityDeviceList");
        devicesById.clear();
        if (localDeviceBasicInfo == null) {
            return;
        }
        localDeviceInfo = localDeviceBasicInfo;
        if (devicesBasicInfoList.isEmpty()) {
            AppLog.logInfo(TAG, "devicesBasicInfoList is null");
            return;
        }
        for (DeviceBasicInfo info : devicesBasicInfoList) {
            AppLog.logInfo(TAG, LogMessageBuilder.newBuilder("abilityDeviceList").append(info.getDeviceName()).toString());
        }
    }
    @Override
    public void onError(int errCode) {
        // Zero means success and is not logged.
        if (errCode != 0) {
            AppLog.logWarn(TAG, "initResult, init code : " + errCode);
        }
    }

    public String getLocalDeviceName() {
        return localDeviceInfo == null ? "" : localDeviceInfo.getDeviceName();
    }

    /**
     * Target device type
     *
     * @return int Target device type
     */
    public int getTargetDeviceType() {
        String type = targetDevice != null ? targetDevice.deviceType : null;
        if (type == null) {
            return -1;
        } else {
            switch (type) {
                case "00C":
                    return 2;
                case "00E":
                    return 1;
                case "011":
                    return 0;
                default:
                    return -1;
            }
        }
    }
    /**
     * Error stop
     *
     * @param transferSession
     */
    public void handleErrorStop(TransferSession transferSession) {
        // Closes the session, then chooses what to show. With no dialog showing and either the
        // result notification shown or sending started, a failure notification shows the remaining
        // count. With nothing shown and nothing started, a cancelled session also gets that
        // notification, otherwise the retry dialog. A showing dialog of transferType 1 is replaced
        // by a buttonless type 36 dialog, and any other dialog gets nothing.
        AppLog.logInfo(TAG, "handleErrorStop");
        transferSession.closeSession(16);

        TransferDialogManager dialogManager = TransferDialogManager.TransferDialogManagerHolder.INSTANCE;
        if (!dialogManager.isDialogShowing()
                && NotificationViewManager.InstanceHolder.INSTANCE.resultShown) {
            AppLog.logInfo(TAG, "notification is show when disconnect");
            reportRemainingTime(transferSession);
        } else if (!dialogManager.isDialogShowing()
                && !NotificationViewManager.InstanceHolder.INSTANCE.resultShown
                && MessageManager.MessageManagerHolder.INSTANCE.transferStarted) {
            AppLog.logInfo(TAG, "nothing show when disconnect");
            reportRemainingTime(transferSession);
        } else if (!dialogManager.isDialogShowing()
                && !NotificationViewManager.InstanceHolder.INSTANCE.resultShown
                && !MessageManager.MessageManagerHolder.INSTANCE.transferStarted) {
            AppLog.logInfo(TAG, "nothing show and not start transfer when disconnect");
            if (transferSession.cancelled) {
                AppLog.logInfo(TAG, "session connect but not start transfer");
                reportRemainingTime(transferSession);
            } else {
                showInitErrorDialog(
                        31,
                        closeListener,
                        retryListener,
                        null);
            }
        } else if (dialogManager.isDialogShowing()
                && dialogManager.transferType == 1) {
            AppLog.logInfo(TAG, "transfer dialog is show when disconnect");
            NotificationViewManager.InstanceHolder.INSTANCE.removeNotification();
            dialogManager.dismissDialog();
            showInitErrorDialog(
                    36, null, null, null);
        }
    }
    public void releaseConnect() {
        // Quits the controller and releases the environment helper, each only when set; the
        // service binding is left to releaseService.
        AppLog.logInfo(TAG, "releaseConnect");

        if (connectController != null) {
            connectController.quit();
        }

        if (envHelper != null) {
            envHelper.release();
        }
    }
    /**
     * release Fa device list
     */
    public void dismissDeviceList() {
        // Asks the service to hide the picker only while bound. listShown clears only on result 0,
        // so a failed dismiss keeps releaseService from unbinding.
        AppLog.logInfo(TAG, "start releaseFaDeviceList");
        if (ServiceConnector.getInstance().isConnected()) {
            ServiceConnector connector = ServiceConnector.getInstance();
            Log.i("DL: ConnectorMgr", "dismissDeviceList, key:" + ParamVerifier.anonymize(CONNECTOR_KEY));
            int result;
            if (!(ParamVerifier.isLengthValid(connector.packageName) && ParamVerifier.isKeyValid(CONNECTOR_KEY))) {
                result = -1001;
            } else {
                DeviceListService service = connector.service;
                if (service == null) {
                    Log.e("DL: ConnectorMgr", "dismissDeviceList: service is not connected!");
                    result = -1004;
                } else {
                    try {
                        result = service.dismissDeviceList(connector.packageName, CONNECTOR_KEY);
                    } catch (RemoteException e) {
                        Log.w("DL: ConnectorMgr",
                                LogMessageBuilder.newBuilder("dismissDeviceList find a remote exception!")
                                        .append(e.getMessage()).toString());
                        result = -1005;
                    }
                }
            }
            // Result codes follow registration: -1001 invalid parameters, -1004 no service, -1005
            // remote exception.
            if (result == 0) {
                listShown = false;
            }
            AppLog.logInfo(TAG, LogMessageBuilder.concat("dismissDeviceList: ", result));
        }
    }
    /**
     * Release fa service
     */
    public void releaseService() {
        // While bound and with no picker shown, unregisters the callback, unbinds from the
        // application context and clears the connector's connection. In every case it ends by
        // marking the target device disconnected.
        AppLog.logInfo(TAG, "start releaseFaService");

        if (ServiceConnector.getInstance().isConnected() && !listShown) {
            ServiceConnector connector = ServiceConnector.getInstance();
            Log.i("DL: ConnectorMgr", "unregister, key:" + ParamVerifier.anonymize(CONNECTOR_KEY));
            // An invalid package name or key skips unregistering, but the unbind below still runs.
            if (ParamVerifier.isLengthValid(connector.packageName) && ParamVerifier.isKeyValid(CONNECTOR_KEY)) {
                DeviceListService service = connector.service;
                if (service == null) {
                    Log.i("DL: ConnectorMgr", "unregister: service is not connected!");
                } else {
                    try {
                        service.unregisterCallback(connector.packageName, CONNECTOR_KEY);
                    } catch (RemoteException e) {
                        Log.w("DL: ConnectorMgr",
                                LogMessageBuilder.newBuilder("unregister find a remote exception!")
                                        .append(e.getMessage()).toString());
                    }
                }
            }
            ServiceConnector unbindConnector = ServiceConnector.getInstance();
            Context appContext = TipsUtils.appContext;
            Log.i("DL: ConnectorMgr", "unbindService start.");
            if (appContext == null) {
                Log.e("DL: ConnectorMgr", "unbindService, context is null.");
            } else {
                try {
                    // Context.unbindService throws IllegalArgumentException for a connection that
                    // context has not bound. It is logged, and the connection is still cleared.
                    appContext.unbindService(unbindConnector);
                } catch (IllegalArgumentException e) {
                    Log.w("DL: ConnectorMgr",
                            LogMessageBuilder.newBuilder("unbindService find a IllegalArgumentException.")
                                    .append(e.getMessage()).toString());
                }
                unbindConnector.clearConnection();
            }
        }

        setDisconnectStatus();
    }
    public final void reportInitDefFailed(int reason) {
        // Reports a failed start: sizes and item counts are zero, and COST_TIME is the time since
        // startTime, so startTime 1000 and a current time of 4500 give 3500. Reason is 0 from
        // onInitEnvironmentFailure and 1 from onInitFailed.
        AppLog.logInfo(TAG, "reportInitDefFailedEvent");
        HiEvent dragdropproceedingEvent = new HiEvent(991310416);
        long costTime = System.currentTimeMillis() - startTime;
        dragdropproceedingEvent.putInt("DEVICE_TYPE", ReportUtil.getDeviceType());
        dragdropproceedingEvent.putInt("RECEIVER_DEVICE_TYPE", getTargetDeviceType());
        dragdropproceedingEvent.putInt("CONTENT_TYPE", contentType);
        dragdropproceedingEvent.putInt("NUM", uriList.size());
        dragdropproceedingEvent.putLong("SIZE", 0);
        dragdropproceedingEvent.putLong("COST_TIME", costTime);
        dragdropproceedingEvent.putInt("SUCCESS_ITEM", 0);
        dragdropproceedingEvent.putInt("FAILED_ITEM", 0);
        dragdropproceedingEvent.putBool("HOP_START", false);
        dragdropproceedingEvent.putInt("END_HOP_REASON", reason);
        dragdropproceedingEvent.putInt("STATE", state);
        dragdropproceedingEvent.putInt("SELECTED_TYPE", selectedType);

        if (dragdropproceedingEvent != null) {
            dragdropproceedingEvent.putInt("DEVICE_TYPE", ReportUtil.getDeviceType());
            HiView.report(dragdropproceedingEvent);
        }
    }
    /**
     * setConnectStatus
     */
    public void setConnectStatus() {
        // Publishes a DeviceState for the target to the connector under this class's simple name.
        // It differs from setDisconnectStatus only in the second argument, 1 here and 0 there, and
        // with no device id it returns before touching connected.
        AppLog.logInfo(TAG, "setConnectStatus");
        if (targetDevice == null || TextUtils.isEmpty(targetDevice.deviceId)) {
            AppLog.logWarn(TAG, "setConnectStatus error");
            return;
        }
        connected = true;
        DeviceState deviceState = new DeviceState(targetDevice.deviceId, 1, 0, 2);
        ServiceConnector.getInstance().updateDeviceStatus(DeviceConnectManager.class.getSimpleName(), deviceState);
    }
    /**
     * setDisconnectStatus
     */
    public void setDisconnectStatus() {
        AppLog.logInfo(TAG, "setDisconnectStatus");
        if (targetDevice == null || TextUtils.isEmpty(targetDevice.deviceId)) {
            AppLog.logWarn(TAG, "setDisconnectStatus error");
            return;
        }
        connected = false;
        DeviceState deviceState = new DeviceState(targetDevice.deviceId, 0, 0, 2);
        ServiceConnector.getInstance().updateDeviceStatus(DeviceConnectManager.class.getSimpleName(), deviceState);
    }
    public final void showDeviceList() {
        // Builds a filter of three device type codes with a plural item-count description (two
        // URIs pick the form for 2) and this app's remote drag service as target, checks parameter
        // lengths, then asks the service to show the picker. listShown is set only on result 0.
        AppLog.logInfo(TAG, " showDeviceList clicked");
        String[] deviceTypes = {"00E", "011", "00C"};
        DeviceFilter filter = new DeviceFilter(deviceTypes);
        String desc = context.getResources()
                .getQuantityString(R.plurals.hop_items, uriList.size(), uriList.size());
        filter.desc = desc;
        filter.targetAbilityName = "com.huawei.dragdrop.service.DragDropRemoteService";
        filter.targetPkgName = TipsUtils.appContext.getPackageName();
        ServiceConnector connector = ServiceConnector.getInstance();
        Log.i("DL: ConnectorMgr", "showDeviceList, " + filter + ", key:" + ParamVerifier.anonymize(CONNECTOR_KEY));
        boolean paramsValid;
        if (ParamVerifier.isLengthValid(connector.packageName) && ParamVerifier.isKeyValid(CONNECTOR_KEY)) {
            String targetPkgName = filter.targetPkgName;
            // A null target package or ability name is accepted; only a non-null one that is too
            // long fails the check.
            if (targetPkgName != null && !ParamVerifier.isLengthValid(targetPkgName)) {
                Log.e("DL: ParamVerify", "Param Verify: filter.targetPkgName is too long");
                paramsValid = false;
            } else {
                String targetAbilityName = filter.targetAbilityName;
                if (targetAbilityName == null || ParamVerifier.isLengthValid(targetAbilityName)) {
                    paramsValid = true;
                } else {
                    Log.e("DL: ParamVerify", "Param Verify: filter.targetAbilityName is too long");
                    paramsValid = false;
                }
            }
        } else {
            paramsValid = false;
        }
        int result;
        if (!paramsValid) {
            result = -1001;
        } else {
            DeviceListService service = connector.service;
            if (service == null) {
                Log.e("DL: ConnectorMgr", "showDeviceList: service is not connected!");
                result = -1004;
            } else {
                try {
                    result = service.showDeviceList(connector.packageName, CONNECTOR_KEY, filter);
                } catch (RemoteException e) {
                    Log.w("DL: ConnectorMgr",
                            LogMessageBuilder.newBuilder("showDeviceList find a remote exception!")
                                    .append(e.getMessage()).toString());
                    result = -1005;
                }
            }
        }
        if (result == 0) {
            listShown = true;
        }
        AppLog.logInfo(TAG, LogMessageBuilder.concat("showDeviceList:", result));
    }
    public final void reportRemainingTime(TransferSession transferSession) {
        // Counts items not sent successfully for the failure notification; a total of 5 with 3
        // successes gives 2.
        int remainingItem = transferSession.totalCount - transferSession.getSuccessCount();
        NotificationViewManager.InstanceHolder.INSTANCE
                .showFailedNotification(36, remainingItem);
    }
    /**
     * showInitErrorDialog
     *
     * @param errorType The error type
     * @param closeListener Close listener
     * @param retryListener Retry listener
     * @param title Not used, the dialog task always gets null
     */
    public void showInitErrorDialog(
            int errorType,
            OnClickListener closeListener,
            OnClickListener retryListener,
            OnClickListener title) {
        AppLog.logInfo(TAG, "showInitErrorDialog");
        // The dialog reference is cleared now, while the dialog task itself runs later on the UI
        // handler's thread rather than in the caller.
        TransferDialogManager.TransferDialogManagerHolder.INSTANCE.alertDialog = null;
        Handler handler = DragDropManager.InstanceHolder.instance.uiHandler;
        ShowDialogTask dialogRunnable =
                new ShowDialogTask(this, errorType, closeListener, retryListener, null);
        handler.post(dialogRunnable);
    }

    /**
     * Called once the picked device is stored in targetDevice.
     */
    public void onTargetDeviceChanged() {
        AppLog.logInfo(TAG, LogMessageBuilder.concat("onTargetDeviceChanged, type:", getTargetDeviceType()));
    }

    /**
     * Clears the flags of a connect attempt that is given up.
     */
    public void resetConnectState() {
        timedOut = false;
        // Clearing the busy flag lets onConnectServiceDone accept a later connection.
        DragDropManager.InstanceHolder.instance.isBusy = false;
    }

    /**
     * The device list's connect callback (IConnectCallback), bound to the manager it reports to.
     */
    public static class ConnectListener extends DeviceConnectCallback.DeviceConnectCallbackStub {
        /**
         * Set once in the constructor so the callback can reach the manager's shared state.
         */
        public final DeviceConnectManager outer;

        public ConnectListener(DeviceConnectManager outer) {
            this.outer = outer;
        }
    }
}
