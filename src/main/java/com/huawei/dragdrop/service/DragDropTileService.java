/*
 * Runs a Quick Settings tile that turns the drag-and-drop feature on and off through the content
 * provider at the content URI built in this class. The tile's active or inactive state is the
 * toggle. onStartListening sets it from the global float-state setting. A click on an inactive
 * tile binds DragDropService and sends a series of provider calls. A click on an active tile sends
 * "closeDragDrop". Every provider call clears the binder calling identity and restores it in a
 * finally block. callProvider also collapses the status bar after its call. The shared
 * serviceConnection keeps the tile state in step with the bound service.
 */
package com.huawei.dragdrop.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import app.log.AppLog;
import app.log.ClipDataUtils;
import app.drag.ReportUtil;

import com.huawei.distributedpasteboard.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Quick setting tile entrance
 *
 */
public class DragDropTileService extends TileService {
    private static final String TAG = "DragDropTileService";

    /**
     * Package name used with DragDropService's class name to build the component that onClick
     * binds.
     */
    private static final String DRAG_DROP_HAP = "com.huawei.distributedpasteboard";

    /**
     * Global setting key. onStartListening treats 1 as on, and onClick treats 0 as off. An absent
     * key reads as -1, which matches neither case.
     */
    private static final String FLOAT_STATE_KEY = "drag_drop_float_state";

    /**
     * Extras key sent with "setNeedShowGuidance"; onClick always sends true.
     */
    private static final String GUIDANCE_STATE_KEY = "guidance_state";

    /**
     * Connection shared by the bind in onClick and these callbacks. Connecting marks the tile
     * active and disconnecting marks it inactive.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppLog.logInfo(TAG, "onServiceConnected");
            setTileState(Tile.STATE_ACTIVE);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AppLog.logInfo(TAG, "onServiceDisconnected");
            setTileState(Tile.STATE_INACTIVE);
            try {
                // Drops the binding after a disconnect. unbindService throws
                // IllegalArgumentException when the connection is no longer registered, so that
                // case is only logged.
                getApplicationContext().unbindService(this);
            } catch (IllegalArgumentException e) {
                AppLog.logWarn(TAG, "unbind service exception");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The value is only logged here; -1 means the key is absent.
        int state = Settings.Global.getInt(getApplicationContext().getContentResolver(),
                FLOAT_STATE_KEY, -1);
        AppLog.logInfo(TAG, "get state", state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStartListening() {
        AppLog.logInfo(TAG, "start listening");
        int state = Settings.Global.getInt(getApplicationContext().getContentResolver(),
                FLOAT_STATE_KEY, -1);
        // The tile is active only when the setting is exactly 1 and drag drop is available. For
        // example, an absent key (-1) or 0 gives an inactive tile.
        boolean isActive = state == 1 && ClipDataUtils.isDragDropAvailable(getApplicationContext());
        setTileState(isActive ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
    }

    @Override
    public void onStopListening() {
        AppLog.logInfo(TAG, "stop listening");
    }

    @Override
    public void onTileAdded() {
        // empty implements
    }

    @Override
    public void onTileRemoved() {
        // empty implements
    }

    @Override
    public void onClick() {
        AppLog.logInfo(TAG, "on click control center icon");
        // getQsTile can return null, so the click is ignored in that case.
        Tile tile = getQsTile();
        if (tile == null) {
            AppLog.logWarn(TAG, "tile service is null");
            return;
        }

        // Only inactive and active states are handled, so a click on a tile in any other state
        // does nothing.
        if (tile.getState() == Tile.STATE_INACTIVE) {
            AppLog.logInfo(TAG, "click to start drag drop");
            // The tile turns active before the bind result is known. The connection callbacks
            // later set it again on connect and disconnect.
            setTileState(Tile.STATE_ACTIVE);
            Intent service = new Intent();
            service.setComponent(new ComponentName(DRAG_DROP_HAP, DragDropService.class.getName()));
            try {
                // BIND_AUTO_CREATE creates the service if it is not running. The boolean result is
                // only logged.
                boolean result = getApplicationContext().bindService(service, serviceConnection,
                    Context.BIND_AUTO_CREATE);
                ReportUtil.reportEntrance(2, false);
                AppLog.logInfo(TAG, "bindService result:", result);
            } catch (SecurityException e) {
                AppLog.logWarn(TAG, "bind service exception");
            }

            // ask the provider to show guidance
            String uriProvider = "content://com.huawei.distributedpasteboard" +
                ".dragdrop.DragDropProvider";
            Uri uri = Uri.parse(uriProvider);
            // Checks that the provider URI resolves before calling it; otherwise the guidance
            // request is skipped.
            if (!ClipDataUtils.isProviderUriAvailable(getApplicationContext(), uri)) {
                AppLog.logWarn(TAG, "uri is invalid, call drag drop provider failed");
            } else {
                // Clearing the identity makes the call run as this app's own process rather than
                // as the binder caller. The finally block restores it even if the call throws.
                long origId = Binder.clearCallingIdentity();
                try {
                    Bundle extras = new Bundle();
                    extras.putBoolean(GUIDANCE_STATE_KEY, true);
                    getApplicationContext().getContentResolver().call(uri,
                        "setNeedShowGuidance", null, extras);
                } catch (IllegalArgumentException | NullPointerException e) {
                    AppLog.logWarn(TAG, "call provider failed");
                } finally {
                    Binder.restoreCallingIdentity(origId);
                }
            }
            // Goes through callProvider, which also collapses the status bar afterwards.
            callProvider("setCallByOthers");
            // float state is off, ask the provider to show drag drop directly
            int floatState =
                Settings.Global.getInt(getApplicationContext().getContentResolver(),
                    FLOAT_STATE_KEY, -1);
            // Only an explicit 0 triggers the direct show; an absent key (-1) does not.
            if (floatState == 0 && ClipDataUtils.isDragDropAvailable(getApplicationContext())) {
                String uriString = "content://com.huawei.distributedpasteboard" +
                    ".dragdrop.DragDropProvider";
                Uri shortCutUri = Uri.parse(uriString);
                if (!ClipDataUtils.isProviderUriAvailable(getApplicationContext(), shortCutUri)) {
                    AppLog.logWarn(TAG, "uri is invalid, call drag drop provider failed");
                } else {
                    long origId = Binder.clearCallingIdentity();
                    try {
                        Bundle extras = new Bundle();
                        extras.putInt("trigger_hw_drag_drop_type", 1);
                        getApplicationContext().getContentResolver().call(shortCutUri,
                            "showDragDrop", null, extras);
                    } catch (IllegalArgumentException | NullPointerException e) {
                        AppLog.logWarn(TAG, "call provider failed");
                    } finally {
                        Binder.restoreCallingIdentity(origId);
                    }
                }
            }
        } else if (tile.getState() == Tile.STATE_ACTIVE) {
            AppLog.logInfo(TAG, "click to stop drag drop");
            // change state and close drag drop
            setTileState(Tile.STATE_INACTIVE);
            // callProvider also collapses the status bar after the close request.
            callProvider("closeDragDrop");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.logInfo(TAG, "receive configuration changed");
        super.onConfigurationChanged(newConfig);
        // Locks on the service instance around reading and updating the tile.
        synchronized (this) {
            AppLog.logInfo(TAG, "onLocaleChanged");
            Tile tile = getQsTile();
            if (tile == null) {
                AppLog.logWarn(TAG, "onLocaleChanged tile is null");
                return;
            }
            // Reloads the label string so the tile text follows the new configuration's locale.
            tile.setLabel(getText(R.string.transfer_station));
            tile.updateTile();
        }
    }

    /**
     * Invokes the named provider method with no argument and no extras. The identity handling
     * matches onClick. If the URI does not resolve, nothing is called and the status bar is not
     * collapsed. Otherwise the finally block collapses it whether or not the call threw.
     */
    public final void callProvider(String method) {
        String uriString = "content://com.huawei.distributedpasteboard" +
            ".dragdrop.DragDropProvider";
        Uri uri = Uri.parse(uriString);
        if (!ClipDataUtils.isProviderUriAvailable(getApplicationContext(), uri)) {
            AppLog.logWarn(TAG, "uri is invalid, call drag drop provider failed");
        } else {
            long origId = Binder.clearCallingIdentity();
            try {
                getApplicationContext().getContentResolver().call(uri, method, null,
                    null);
            } catch (IllegalArgumentException | NullPointerException e) {
                AppLog.logWarn(TAG, "call provider failed");
            } finally {
                Binder.restoreCallingIdentity(origId);
                collapseStatusBar(getApplicationContext());
            }
        }
    }

    public final void collapseStatusBar(final Context context) {
        // Gets the "statusbar" system service by name and calls its collapsePanels through
        // reflection on android.app.StatusBarManager.
        Object service = context.getSystemService("statusbar");
        if (service == null) {
            AppLog.logWarn(TAG, "service is null, collapse status bar failed");
            return;
        }

        try {
            AppLog.logInfo(TAG, "collapseStatusBar start");
            Class<?> clazz = Class.forName("android.app.StatusBarManager");
            Method method = clazz.getMethod("collapsePanels");
            method.setAccessible(true);
            method.invoke(service);
            method.setAccessible(false);
        } catch (NoSuchMethodException
            | IllegalAccessException
            | InvocationTargetException
            | ClassNotFoundException e) {
            // Logs the cause: for InvocationTargetException this is the exception thrown by
            // collapsePanels.
            AppLog.logError(TAG, "collapseStatusBar exception", e.getCause());
        }
    }

    /**
     * A null tile makes this a no-op. updateTile publishes the state change to the system UI.
     */
    public final void setTileState(int state) {
        Tile tile = getQsTile();
        if (tile == null) {
            AppLog.logWarn(TAG, "tile service is null");
            return;
        }
        tile.setState(state);
        tile.updateTile();
    }
}
