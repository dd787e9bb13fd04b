/*
 * Collects stateless static helpers that other parts of the app call directly. The largest path
 * opens a tips detail page: jumpToTipsDetail picks an installed tips package by device region,
 * hands off to jumpToTips or an explicit intent, and otherwise shows a one-off dialog whose state
 * lives on the shared TipsDialogManager singleton. The ability and distributed-environment calls
 * follow a fixed order: validate arguments, check the SDK level (for connect and disconnect), look
 * up the remote service, call it, then turn its result code into an exception via checkErrorCode.
 * parseFontFamily relies on skipSubtree and loadCertificateArrays, which in turn uses
 * decodeBase64Arrays. blendColors depends on srgbToLinear and linearToSrgb. maskSuccessFileName
 * works only when parseMessageType returns 7.
 */
package app.tips.util;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.LogMessageBuilder;
import app.ability.AbilityService;
import app.log.AppLog;
import app.vendor.device.fold.FoldScreenConfig;
import app.quavelia.QuaveliaException;
import app.quavelia.dispatch.AbilityConnectionService;
import app.quavelia.dispatch.AbilityServiceLocator;
import app.quavelia.dispatch.InitCallbackRegistry;
import app.model.markers.FlagMarker;
import app.model.request.ResourceRequest;
import app.drag.DragDropUtil;
import app.drag.GsonUtils;
import app.drag.TipsClickListener;
import app.drag.TipsDialogManager;
import app.drag.TipsDismissListener;
import app.drag.UiUtil;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontRequest;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import com.bumptech.glide.load.ImageHeaderParser;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.distributedpasteboard.DistributedPasteboardService;
import com.huawei.distributedpasteboard.R;
import com.huawei.dragdrop.data.pcflowbean.SuccessObj;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class TipsUtils {
    public static Context appContext;

    /**
     * 设备有刘海且刘海显示设置为0时返回true
     */
    public static boolean isNotchDisabled(Context context) {
        // A null context yields false instead of throwing, so callers can pass a context that is
        // not yet available.
        if (context == null) {
            return false;
        }
        // The notch check is just a non-empty system property. The secure setting defaults to 0
        // when absent, so a device with a notch and no stored setting counts as disabled.
        return !TextUtils.isEmpty(SystemPropertiesEx.get("ro.config.hw_notch_size", "")) &&
                Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) == 0;
    }

    /**
     * 判断用户设备是否为横屏态。
     *
     * @param context 应用上下文
     * @return 横屏结果
     */
    public static boolean isLandscapeTablet(Context context) {
        // Uses real metrics, which include system bar areas, rather than the app window size. This
        // keeps the result tied to the physical screen in split or windowed modes.
        WindowManager window = context.getSystemService(WindowManager.class);
        if (window == null) {
            return false;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        window.getDefaultDisplay().getRealMetrics(outMetrics);
        // Only a strictly taller-than-wide screen is rejected, so a square screen goes on to the
        // device checks below.
        if (outMetrics.heightPixels > outMetrics.widthPixels) {
            return false;
        }
        boolean foldable = HwFoldScreenManagerEx.isFoldable();
        boolean isTabletHardware = "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", ""));
        // A plain phone in landscape gives true. A non-foldable tablet gives false. A foldable
        // gives true only when isFoldProductShape is false. For example, a foldable whose shape
        // value is 1 gives false even when wide.
        return (!isTabletHardware && !foldable) || (foldable && !isFoldProductShape());
    }

    public static boolean isFoldProductShape() {
        // Non-foldable devices return false before the shared config holder is touched.
        if (!HwFoldScreenManagerEx.isFoldable()) {
            return false;
        }
        try {
            // A NotFoundException raised while reading the config holder is logged and treated as
            // "not this shape" rather than crashing the caller.
            return FoldScreenConfig.Holder.INSTANCE.productShape == 1;
        } catch (Resources.NotFoundException ex) {
            AppLog.logWarn("ProductShape", "HwFoldScreenManagerEx Resources NotFoundException");
            return false;
        }
    }

    /**
     * The target package is chosen the same way as in jumpToTipsDetail: the region property equal
     * to the China country code selects one package, and any other value selects the other.
     * Failure in any step is only logged, so callers never see an exception.
     */
    public static void jumpToTips(Context context, PackageManager packageManager, Map<String, String> hashMap, boolean toNewTask) {
        try {
            String region = SystemPropertiesEx.get("ro.product.locale.region");
            String packageName = !Locale.CHINA.getCountry().equalsIgnoreCase(region) ? "com.huawei.tipsove" : "com.huawei.android.tips";
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // An app that is present but disabled is treated like a missing one. The page is not
            // opened, because the VIEW intent would not resolve.
            if (applicationInfo == null || !applicationInfo.enabled) {
                AppLog.logWarn("TipsJumpHelper", "jumpToTips applicationInfo is null or applicationInfo not enabled");
                return;
            }
            Uri.Builder builder = new Uri.Builder().scheme("hwtips").authority("tips.page").path("detail");
            // Each map entry becomes one query parameter on the deep link. A HashMap gives no
            // fixed order, so the parameter order in the URI can vary.
            hashMap.forEach(builder::appendQueryParameter);
            Intent intent = new Intent("android.intent.action.VIEW", builder.build());
            if (toNewTask) {
                // Clearing the task makes the tips page start a fresh task instead of stacking
                // onto a task the tips app already has.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logWarn("TipsJumpHelper", "jumpToTips NameNotFoundException");
        } catch (Exception e) {
            AppLog.logWarn("TipsJumpHelper", "jumpToTips Exception");
        }
    }

    public static void jumpToTipsDetail(Context context, String featureId, String featureType) {
        // The feature id is mandatory, but featureType may be null. A null type is put into the
        // map and passed on as-is.
        if (context == null || TextUtils.isEmpty(featureId)) {
            AppLog.logWarn("TipsJumpHelper", "context or funNum is null");
            return;
        }
        HashMap<String, String> tipsSettingsMap = new HashMap<>();
        tipsSettingsMap.put("funNum", featureId);
        tipsSettingsMap.put("type", featureType);
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            AppLog.logWarn("TipsJumpHelper", "jumpToTipsDetail pm is null");
            return;
        }

        String region = SystemPropertiesEx.get("ro.product.locale.region");
        // Preference order: in the China region, try the first tips package through the deep link,
        // then the second through an explicit action. Elsewhere only the third package is tried.
        // Any case that finds no installed app falls through to the dialog below.
        if (Locale.CHINA.getCountry().equalsIgnoreCase(region)) {
            if (isAppInstalled(packageManager, "com.huawei.android.tips")) {
                jumpToTips(context, packageManager, tipsSettingsMap, true);
                return;
            }

            if (isAppInstalled(packageManager, "com.huawei.tips")) {
                String featureIdValue = tipsSettingsMap.getOrDefault("funNum", "");
                String typeValue = tipsSettingsMap.getOrDefault("type", "");
                if (TextUtils.isEmpty(featureIdValue)) {
                    AppLog.logWarn("TipsJumpHelper", "jump tips error the featureId is null");
                    return;
                }
                // The second package is reached with an explicit action and package instead of a
                // deep link. The caller's package name and a fixed recommendType travel as extras.
                // NEW_TASK is required because the context may not be an Activity.
                Intent intent = new Intent("com.huawei.tips.JUMP_TO_TIPS")
                    .setPackage("com.huawei.tips").putExtra("caller", context.getPackageName())
                    .putExtra("featureID", featureIdValue).putExtra("recommendType", "2")
                    .putExtra("type", typeValue).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException | SecurityException ex) {
                    AppLog.logWarn("TipsJumpHelper", "jumpTipsByFeatureAdvisor Exception");
                }
                // Returns even when startActivity failed, so a failed launch of an installed app
                // never shows the not-installed dialog.
                return;
            }
        } else if (isAppInstalled(packageManager, "com.huawei.tipsove")) {
            jumpToTips(context, packageManager, tipsSettingsMap, true);
            return;
        }

        AppLog.logInfo("TipsJumpHelper", "no app can jump to tips");
        Resources res = context.getResources();
        if (res == null) {
            AppLog.logWarn("TipsJumpHelper", "jumpToTipsDetail resources is null");
            return;
        }
        String content = res.getString(R.string.dragdrop_dialog_tips_not_install_content);

        // 没有可跳转的提示应用时，弹出提示框
        TipsDialogManager dialogManager = TipsDialogManager.InstanceHolder.INSTANCE;
        // The dialog is kept on the shared manager singleton. A dialog that is already visible
        // blocks a second one from stacking on top of it.
        AlertDialog shownDialog = dialogManager.tipsDialog;
        if (shownDialog != null && shownDialog.isShowing()) {
            AppLog.logInfo("TipsDialogManager", "showTipsDialog is already showing");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            AppLog.logWarn("TipsDialogManager", "showTipsDialog context or content is null");
            return;
        }
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_tips_dialog, null, false);
        ((TextView) dialogView.findViewById(R.id.recommend_tips_dialog_content)).setText(content);
        // Overwrites the manager's previous dialog reference. The click and dismiss listeners
        // below receive the manager so they can act on this same instance.
        dialogManager.tipsDialog = new AlertDialog.Builder(context, 33947691).setView(dialogView).create();
        View confirmButton = dialogView.findViewById(R.id.recommend_tips_dialog_content_button);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new TipsClickListener(dialogManager));
        }
        dialogManager.tipsDialog.setOnDismissListener(new TipsDismissListener(dialogManager, context));
        // Only the dialog's own button or a dismiss closes it; tapping outside does not.
        dialogManager.tipsDialog.setCanceledOnTouchOutside(false);
        Window window = dialogManager.tipsDialog.getWindow();
        // With no window, the dialog is stored on the manager but never shown, and no receivers
        // are registered.
        if (window == null) {
            AppLog.logWarn("TipsDialogManager", "showTipsDialog window is null");
            return;
        }
        // Window type and attributes are applied before show() so the dialog first appears with
        // them.
        window.setType(2017);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = 1;
        attributes.format = 1;
        window.setAttributes(attributes);
        // Guards against showing twice if the freshly built dialog is somehow already visible.
        if (dialogManager.tipsDialog.isShowing()) {
            return;
        }
        dialogManager.tipsDialog.show();
        // A phone that is in portrait and not casting gets the portrait layout plus an orientation
        // listener. Every other case gets the landscape layout, and the listener starts only when
        // not casting and in landscape. So a tablet in portrait gets the landscape layout with no
        // listener.
        if (!UiUtil.isTablet && !UiUtil.isInPcCastMode() && !UiUtil.isLandscape(context)) {
            dialogManager.setPortraitLayout();
            dialogManager.startOrientationListener(context);
        } else {
            dialogManager.setLandscapeLayout();
            if (!UiUtil.isInPcCastMode() && UiUtil.isLandscape(context)) {
                dialogManager.startOrientationListener(context);
            }
        }
        // The orientation is read from the dialog's own context after show() and stored on the
        // manager.
        dialogManager.orientation = dialogManager.tipsDialog.getContext().getResources().getConfiguration().orientation;
        // Receivers are registered once per manager. The flag is set below even if one or both
        // registrations threw, so a failed registration is not retried.
        if (dialogManager.receiversRegistered) {
            AppLog.logInfo("TipsDialogManager", "receivers already registered");
            return;
        }
        try {
            IntentFilter homeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            // The receiver objects are static on the manager and are registered against the
            // caller's context. That context must therefore be the one used later to unregister
            // them.
            context.registerReceiver(TipsDialogManager.homeReceiver, homeFilter);
        } catch (IllegalArgumentException ex) {
            AppLog.logWarn("TipsDialogManager", "reg home receiver failed");
        }
        try {
            IntentFilter keyguardFilter = new IntentFilter();
            keyguardFilter.addAction("android.intent.action.SCREEN_OFF");
            keyguardFilter.addAction("android.intent.action.USER_PRESENT");
            context.registerReceiver(TipsDialogManager.keyguardReceiver, keyguardFilter);
        } catch (IllegalArgumentException ex) {
            AppLog.logWarn("TipsDialogManager", "reg keyguard receiver failed");
        }
        dialogManager.receiversRegistered = true;
        AppLog.logInfo("TipsDialogManager", "registerReceivers");
    }

    /**
     * A missing package is logged and reported as false. Other failures from the package manager
     * are not caught.
     */
    public static boolean isAppInstalled(PackageManager packageManager, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logWarn("TipsJumpHelper", "isAppExist NameNotFoundException package is " + packageName);
        }
        return packageInfo != null;
    }

    /**
     * Returns a provider entry when the authority, package and query attributes are all present.
     * It returns a files entry when at least one font child exists, and null when the family has
     * no usable fonts. Precondition: the parser is at or before the root element.
     */
    public static FontResourcesParserCompat.FamilyResourceEntry parseFontFamily(XmlPullParser xpp, Resources resources)
        throws IOException, XmlPullParserException {
        int type;
        // 跳到第一个开始标签或文档结尾
        while ((type = xpp.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        // Throws unless the first element is font-family, so any other root fails here.
        xpp.require(XmlPullParser.START_TAG, null, "font-family");
        if (xpp.getName().equals("font-family")) {
            TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(xpp), androidx.core.R.styleable.FontFamily);
            String authority = array.getString(0);
            String packageName = array.getString(4);
            String query = array.getString(5);
            int arrayResourceId = array.getResourceId(1, 0);
            // Fallbacks apply when the attribute is absent: strategy defaults to 1 and timeout to
            // 500.
            int strategy = array.getInteger(2, 1);
            int timeout = array.getInteger(3, 500);
            // Recycled before parsing continues, because the same variable is reused for each font
            // element below.
            array.recycle();

            if (authority != null && packageName != null && query != null) {
                // A provider-based family ignores any child elements. Each child is skipped whole
                // until the family's closing tag.
                while (xpp.next() != XmlPullParser.END_TAG) {
                    skipSubtree(xpp);
                }
                // A resource id of 0 (attribute absent) yields an empty certificate list, not
                // null.
                List<List<byte[]>> certs = loadCertificateArrays(resources, arrayResourceId);
                return new FontResourcesParserCompat.ProviderResourceEntry(new FontRequest(authority, packageName, query, certs),
                    strategy, timeout);
            } else {
                List<FontResourcesParserCompat.FontFileResourceEntry> children = new ArrayList<>();
                while (xpp.next() != XmlPullParser.END_TAG) {
                    // Text and whitespace events between font elements are ignored.
                    if (xpp.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if (xpp.getName().equals("font")) {
                        array = resources.obtainAttributes(Xml.asAttributeSet(xpp), androidx.core.R.styleable.FontFamilyFont);
                        // Each font attribute is read from one of two indexes, using the first
                        // when it has a value. Weight defaults to 400 and italic to 0, and italic
                        // becomes true only when the value is exactly 1.
                        int wght = array.getInt(array.hasValue(8) ? 8 : 1, 400);
                        int ital = array.getInt(array.hasValue(6) ? 6 : 2, 0);
                        int ttcIndex = array.hasValue(9) ? 9 : 3;
                        int variationIndex = array.hasValue(7) ? 7 : 4;
                        String variationSettings = array.getString(variationIndex);
                        int ttcIndexValue = array.getInt(ttcIndex, 0);
                        // The font's resource id and its path are read from the same attribute
                        // index.
                        int resourceValueId = array.hasValue(5) ? 5 : 0;
                        int resourceId = array.getResourceId(resourceValueId, 0);
                        String path = array.getString(resourceValueId);
                        array.recycle();
                        // Any nested elements inside a font element are skipped so the outer loop
                        // resumes at the next sibling.
                        while (xpp.next() != XmlPullParser.END_TAG) {
                            skipSubtree(xpp);
                        }
                        children.add(new FontResourcesParserCompat.FontFileResourceEntry(path, wght, ital == 1, variationSettings, ttcIndexValue,
                            resourceId));
                    } else {
                        // Unknown child elements are consumed with their whole subtree, so their
                        // nested tags cannot end the loop early.
                        skipSubtree(xpp);
                    }
                }

                // A family with no font children falls through and returns null.
                if (!children.isEmpty()) {
                    return new FontResourcesParserCompat.FontFamilyFilesResourceEntry(
                        children.toArray(new FontResourcesParserCompat.FontFileResourceEntry[children.size()]));
                }
            }
        } else {
            skipSubtree(xpp);
        }
        return null;
    }

    /**
     * Accepts two resource shapes. Either it is an array of references, each to a string array of
     * Base64 certificates, giving one list per reference. Or it is a single string array, giving a
     * one-element outer list. The first element's type decides the shape for the whole array.
     */
    public static List<List<byte[]>> loadCertificateArrays(Resources resources,
        int certificatesArrayResId) {
        // An id of 0 is treated as "no certificates" and never resolved.
        if (certificatesArrayResId == 0) {
            return Collections.emptyList();
        }

        TypedArray typedArray = resources.obtainTypedArray(certificatesArrayResId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }

            List<List<byte[]>> result = new ArrayList<>();
            if (typedArray.getType(0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certificatesId = typedArray.getResourceId(i, 0);
                    // References that resolve to 0 are skipped, so the outer list can be shorter
                    // than the typed array.
                    if (certificatesId != 0) {
                        result.add(decodeBase64Arrays(resources.getStringArray(certificatesId)));
                    }
                }
            } else {
                result.add(decodeBase64Arrays(resources.getStringArray(certificatesArrayResId)));
            }
            return result;
        } finally {
            // Recycled in finally so the early empty-length return also releases the typed array.
            typedArray.recycle();
        }
    }

    /**
     * Returns 0 on success, because checkErrorCode throws for every other code. A RemoteException
     * is rethrown as QuaveliaException with the same message.
     */
    public static int connectAbility(ResourceRequest request, FlagMarker abilityConnection)
        throws QuaveliaException {
        if (abilityConnection == null) {
            throw new IllegalArgumentException("invalid ability connection");
        }
        // The SDK check comes before the service lookup, so an old platform fails with
        // IllegalStateException before any remote call.
        checkSdkVersion();
        AbilityService defAbilityService = AbilityServiceLocator.getAbilityService();
        if (defAbilityService == null) {
            throw new IllegalStateException("failed to get def access service");
        }
        try {
            AbilityConnectionService abilityConnectionStub =
                AbilityConnectionService.fromConnection(abilityConnection, false);
            Log.i("DefKitLib_Ability", "connect ability: " + abilityConnection + " -> " + abilityConnectionStub);
            int errorCode = defAbilityService.connectAbility(request,
                Objects.requireNonNull(abilityConnectionStub), 0, 0);
            return checkErrorCode(errorCode);
        } catch (RemoteException ex) {
            throw new QuaveliaException(ex.getMessage());
        }
    }

    /**
     * Mirrors connectAbility, with the same ordering and error mapping.
     */
    public static int disconnectAbility(FlagMarker abilityConnection)
        throws QuaveliaException {
        if (abilityConnection == null) {
            throw new IllegalArgumentException("null ability connection");
        }
        checkSdkVersion();
        AbilityService defAbilityService = AbilityServiceLocator.getAbilityService();
        if (defAbilityService == null) {
            throw new IllegalStateException("failed to get def access service");
        }
        try {
            AbilityConnectionService abilityConnectionStub =
                AbilityConnectionService.fromConnection(abilityConnection, true);
            // A null stub is reported as an invalid argument before any remote call is made.
            if (abilityConnectionStub == null) {
                throw new IllegalArgumentException("invalid ability connection");
            }
            Log.i("DefKitLib_Ability", "disconnect ability: " + abilityConnection + " -> " +
                abilityConnectionStub);
            int errorCode = defAbilityService.disconnectAbility(abilityConnectionStub, 0, 0);
            return checkErrorCode(errorCode);
        } catch (RemoteException ex) {
            throw new QuaveliaException(ex.getMessage());
        }
    }

    /**
     * In landscape, returns the real screen width, minus the status bar height when
     * isLandscapeTablet holds. For example, 2400 minus 80 gives 2320. In portrait, returns the
     * resource display width, falling back to real metrics when that is 0 or less. A missing
     * context or resources gives 0.
     */
    public static int getScreenWidthInset(Context context) {
        if (!hasResources(context)) {
            return 0;
        }

        boolean isInPortrait = context.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT;
        int statusBarHeight = 0;
        // Both the non-portrait and the undefined orientation values take this branch.
        if (!isInPortrait) {
            if (isLandscapeTablet(context)) {
                statusBarHeight = getStatusBarHeight(context);
            }
            return getScreenMetrics(context).widthPixels - statusBarHeight;
        }

        int widthPixels = 0;
        if (hasResources(context)) {
            widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            if (widthPixels <= 0) {
                widthPixels = getScreenMetrics(context).widthPixels;
            }
        }
        return widthPixels;
    }

    /**
     * Uses the resource display height, which may exclude system bars, and falls back to real
     * metrics only when it reports 0 or less.
     */
    public static int getScreenHeight(Context context) {
        if (!hasResources(context)) {
            return 0;
        }
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        return heightPixels > 0 ? heightPixels : getScreenMetrics(context).heightPixels;
    }

    /**
     * Initialize distributed environment for specific device.
     *
     * @param deviceId the device to be initialized distributed environment
     * @param callback used to feedback operation results
     * @throws IllegalArgumentException invalid param
     * @throws IllegalStateException internal error
     * @throws QuaveliaException communication failed
     */
    public static void initDistributedEnvironment(String deviceId, FlagMarker callback)
        throws QuaveliaException {
        // The callback is registered with the registry under deviceId, and the registry's wrapper,
        // not the raw callback, is what the service receives. uninitDistributedEnvironment must
        // later pass the same deviceId and callback to find it.
        if (callback == null || TextUtils.isEmpty(deviceId)) {
            Log.e("DefKitLib_Device", "initDistributedEnvironment param is invalid");
            throw new IllegalArgumentException("invalid param");
        }

        AbilityService service = AbilityServiceLocator.getAbilityService();
        if (service == null) {
            Log.e("DefKitLib_Device", "get getDefInterface failed");
            throw new IllegalStateException("get getDefInterface failed");
        }

        try {
            service.initDistributedEnvironment(deviceId, InitCallbackRegistry.register(deviceId, callback), 0, 0);
        } catch (RemoteException ex) {
            Log.e("DefKitLib_Device", "failed to init distributed environment with the specified device");
            throw new QuaveliaException(ex.getMessage());
        }
    }

    /**
     * Checked before any getResources() use so a null context yields the callers' defaults instead
     * of an exception.
     */
    public static boolean hasResources(Context context) {
        return context != null && context.getResources() != null;
    }

    public static boolean isUserInfoExAvailable() {
        try {
            // Probes for the class by name. Presence means the extension API can be used, and
            // absence is logged and reported as false.
            Class.forName("com.huawei.android.content.pm.UserInfoEx");
        } catch (ClassNotFoundException classNotFoundException) {
            AppLog.logWarn("SubUserUtil", "Class not found\uff0cclass name: UserInfoEx");
            return false;
        }
        return true;
    }

    /**
     * 判断uri是否为媒体库的content uri
     *
     * @param uri 输入uri
     * @return 如果uri格式为media，则返回true；否则，返回false
     */
    public static boolean isMediaUri(Uri uri) {
        // Both parts must match: a content URI from another authority, or a non-content URI with
        // the media authority, gives false.
        return (uri != null) && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
            && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    public static boolean isValidSize(int width, int height) {
        // Integer.MIN_VALUE in either dimension is rejected explicitly. Otherwise the bounds are
        // inclusive maxima: 512 by 384 passes, 513 by 384 fails. Other negative values are not
        // rejected.
        return (width != Integer.MIN_VALUE) && (height != Integer.MIN_VALUE) && width <= 512 && height <= 384;
    }

    public static AnimatableFloatValue parseAnimationDrawable(JsonReader reader, LottieComposition composition)
        throws IOException {
        // Same as parseAnimationScaled with scaling applied.
        return parseAnimationScaled(reader, composition, true);
    }

    /**
     * 设置闹钟
     *
     * @param context 上下文
     * @param action 闹钟的action值，不能为空
     * @param delayInMills 延时毫秒数，触发时间为当前时间+延时
     */
    public static void setDelayAlarm(Context context, String action, long delayInMills) {
        AppLog.logInfo("AlarmManagerUtils", "setDelayAlarm action = " + action);
        // The trigger time is on the elapsed-realtime clock, so wall-clock changes do not move it.
        // With the WAKEUP type below, the alarm fires while the device sleeps or dozes.
        long startTime = SystemClock.elapsedRealtime() + delayInMills;
        Intent intent = new Intent(action);
        // The explicit component plus the action make up the intent's identity. cancelAlarm builds
        // the same intent so its PendingIntent matches this one.
        intent.setClass(context, DistributedPasteboardService.class);
        Object object = context.getSystemService(Context.ALARM_SERVICE);
        if (!(object instanceof AlarmManager)) {
            AppLog.logWarn("AlarmManagerUtils", "can not get ALARM_SERVICE");
            return;
        }

        AlarmManager alarmManager = (AlarmManager) object;
        // Request code 0 and the same intent mean a second call with the same action gets an equal
        // PendingIntent, and AlarmManager replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, pendingIntent);
    }

    /**
     * 设置TextView底部内边距
     *
     * @param textView 控件
     * @param fontPadding 底间距
     */
    public static void setFontPaddingBottom(TextView textView, int fontPadding) {
        // A negative padding throws IllegalArgumentException before the view is touched.
        checkNonNegative(fontPadding);
        Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();

        // Measures what the font already leaves below the baseline: the bottom metric when font
        // padding is included, otherwise the descent.
        int actual = textView.getIncludeFontPadding() ? fontMetricsInt.bottom : fontMetricsInt.descent;
        // Padding changes only when the requested space exceeds the font's own. For example, with
        // descent 10, a request of 24 sets bottom padding to 14, while a request of 8 leaves
        // padding unchanged. Left, top and right padding are kept, but any existing bottom padding
        // is replaced.
        if (fontPadding > Math.abs(actual)) {
            textView.setPadding(
                textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(),
                fontPadding - actual);
        }
    }

    /**
     * 设置TextView文本行距
     *
     * @param textView 控件
     * @param lineSpacing 行距
     */
    public static void setTextLineSpacing(TextView textView, int lineSpacing) {
        checkNonNegative(lineSpacing);
        // getFontMetricsInt(null) returns the font's recommended line spacing in pixels.
        int mLineHeight = textView.getPaint().getFontMetricsInt(null);
        if (lineSpacing != mLineHeight) {
            // The extra spacing is the difference and may be negative. For example, a natural
            // height of 20 and a requested 28 add 8 pixels, while a requested 16 removes 4. Equal
            // values leave the view unchanged.
            textView.setLineSpacing(lineSpacing - mLineHeight, 1f);
        }
    }

    /**
     * Precondition: the parser is on a START_TAG. Consumes events up to and including the matching
     * END_TAG. For <a><b/></a>: depth starts at 1, goes to 2 at b's start, 1 at b's end, and 0 at
     * a's end, where it stops.
     */
    public static void skipSubtree(XmlPullParser xpp) throws IOException, XmlPullParserException {
        int type;
        int depth = 1;
        while (depth > 0) {
            type = xpp.next();
            if (type == XmlPullParser.START_TAG) {
                depth++;
            } else if (type == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    public static AnimatableFloatValue parseAnimationScaled(JsonReader jsonReader,
        LottieComposition composition, boolean applyScale) throws IOException {
        // Delegates to the Lottie parser. applyScale selects whether values are scaled by the
        // composition's density.
        return AnimatableValueParser.parseFloat(jsonReader, composition, applyScale);
    }

    /**
     * Produces one byte array per input string, in the same order. android.util.Base64 throws
     * IllegalArgumentException on malformed input, so one bad entry aborts the whole list.
     */
    public static List<byte[]> decodeBase64Arrays(String[] stringArray) {
        List<byte[]> decoded = new ArrayList<>();
        for (String element : stringArray) {
            byte[] array = Base64.decode(element, Base64.DEFAULT);
            decoded.add(array);
        }
        return decoded;
    }

    /**
     * SRGB颜色转为线性rgb
     *
     * @param component int 颜色域值
     */
    public static float srgbToLinear(float component) {
        // The sRGB decoding curve for a channel in 0 to 1: linear below the small threshold, a
        // power curve above it. For example, 0.5 maps to about 0.214.
        return (component <= 0.04045F) ? component / 12.92F : (float) Math.pow((component + 0.055F) / 1.055F, 2.4F);
    }

    public static void uninitDistributedEnvironment(String deviceId, FlagMarker callback)
        throws QuaveliaException {
        // Same validation and service lookup as initDistributedEnvironment.
        if (callback == null || TextUtils.isEmpty(deviceId)) {
            Log.e("DefKitLib_Device", "unInitDistributedEnvironment param is invalid");
            throw new IllegalArgumentException("invalid param");
        }

        AbilityService service = AbilityServiceLocator.getAbilityService();
        if (service == null) {
            Log.e("DefKitLib_Device", "get getDefInterface failed");
            throw new IllegalStateException("get getDefInterface failed");
        }

        try {
            // Looks up the wrapper that was created at init time. Without one, the method logs and
            // returns silently, with no remote call and no exception.
            InitCallbackRegistry initCallback = InitCallbackRegistry.unregister(deviceId, callback);
            if (initCallback == null) {
                Log.e("DefKitLib_Device", "initCallback is not find by the specified callback");
                return;
            }

            service.unInitDistributedEnvironment(deviceId, initCallback, 0, 0);
        } catch (RemoteException ex) {
            Log.e("DefKitLib_Device", "failed to unInit distributed environment with the specified device");
            throw new QuaveliaException(ex.getMessage());
        }
    }

    /**
     * RGB转为SRGB颜色
     *
     * @param component int 颜色域值
     */
    public static float linearToSrgb(float component) {
        // Inverse of srgbToLinear, with the exponent equal to 1/2.4. For example, 0.214 maps back
        // to about 0.5.
        return (component <= 0.0031308F) ? component * 12.92F
            : (float) ((Math.pow(component, 0.4166666567325592D) * 1.0549999475479126D) - 0.054999999701976776D);
    }

    /**
     * Zero is success and is handed back as is. Any other code throws, so callers only ever get 0
     * back. Each band of one hundred from 1000 to 1499 picks an exception type: for example, 1050
     * throws IllegalArgumentException, 1250 SecurityException and 1350 QuaveliaException. Codes
     * outside 1000 to 1499, including negative ones, throw IllegalStateException.
     */
    public static int checkErrorCode(int errorCode) throws QuaveliaException {
        if (errorCode == 0) {
            return errorCode;
        }

        if (errorCode >= 1000 && errorCode < 1100) {
            throw new IllegalArgumentException("invalid parameter, error code: " + errorCode);
        }

        // Codes from 1100 to 1199 and from 1400 to 1499 both throw IllegalStateException. Callers
        // can tell them apart only by the message text.
        if (errorCode >= 1100 && errorCode < 1200) {
            throw new IllegalStateException("illegal state exception, error code: " + errorCode);
        }

        if (errorCode >= 1200 && errorCode < 1300) {
            throw new SecurityException("security exception, error code: " + errorCode);
        }

        if (errorCode >= 1300 && errorCode < 1400) {
            throw new QuaveliaException("remote exception, error code: " + errorCode);
        }

        if (errorCode >= 1400 && errorCode < 1500) {
            throw new IllegalStateException("runtime exception, error code: " + errorCode);
        }

        throw new IllegalStateException("unknown error code: " + errorCode);
    }

    public static void checkSdkVersion() {
        // Reads the SDK level from the system property. A missing property gives 0 and so throws.
        int version = SystemProperties.getInt("ro.build.version.sdk", 0);
        Log.d("DefKitLib_Ability", "SDK version is " + version);

        // The check is strict: level 29 and above pass, and anything lower throws
        // IllegalStateException.
        if (version < 29) {
            Log.e("DefKitLib_Ability", "SDK version min than 28, is " + version);
            throw new IllegalStateException("sdk version min than 28");
        }
    }

    /**
     * 取消闹钟
     *
     * @param context 上下文
     * @param action 闹钟的action值，不能为空
     */
    public static void cancelAlarm(Context context, String action) {
        AppLog.logInfo("AlarmManagerUtils", LogMessageBuilder.concat("cancelAlarm : ", action));
        // Must match the intent built in setDelayAlarm (same action and component) or the cancel
        // will not find the alarm.
        Intent intent = new Intent(action);
        intent.setClass(context, DistributedPasteboardService.class);
        Object object = context.getSystemService(Context.ALARM_SERVICE);
        if (!(object instanceof AlarmManager)) {
            AppLog.logWarn("AlarmManagerUtils", "can not get ALARM_SERVICE");
            return;
        }

        AlarmManager alarmManager = (AlarmManager) object;
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE);
        // Cancelling when no alarm is set has no effect.
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 限制参数为true，为false时抛出异常
     *
     * @param expression 限制值
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            // Thrown without a message. Use checkArgumentWithMessage when the cause should be
            // readable in logs.
            throw new IllegalArgumentException();
        }
    }

    /**
     * 限制参数为true，为false时抛出自定义消息的异常
     *
     * @param expression 限制值
     * @param errorMessage 异常日志
     */
    public static void checkArgumentWithMessage(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * 限制int参数不小于0，小于0时抛出异常
     *
     * @param checkValue 限制值
     * @return Int值
     */
    public static int checkNonNegative(int checkValue) {
        // Zero is allowed. Returning the value lets the check be used inline in expressions.
        if (checkValue < 0) {
            throw new IllegalArgumentException();
        }
        return checkValue;
    }

    public static <T> T requireNonNullWithMessage(T obj, Object message) {
        if (obj == null) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            String msg = String.valueOf(message);
            throw new NullPointerException(msg);
        }
        return obj;
    }

    /**
     * 当前已滚动块的粒度。像素或索引单位。
     *
     * @param state RecyclerView状态
     * @param orientationHelper 滚动条辅助类
     * @param startChild 开始位置
     * @param endChild 结束位置
     * @param layoutManager 布局管理器
     * @param scrollToPosition 是否是滚动到指定位置
     * @return 滚动步长。
     */
    public static int computeScrollExtent(
        RecyclerView.State state, OrientationHelper orientationHelper, View startChild, View endChild,
        RecyclerView.LayoutManager layoutManager, boolean scrollToPosition) {
        // Gives 0 when there are no laid-out children, no items, or either child is missing. This
        // keeps the scrollbar hidden instead of throwing.
        if (layoutManager.getChildCount() == 0 || (state.getItemCount() == 0) || startChild == null
            || endChild == null) {
            return 0;
        }
        // Without scrollToPosition the extent is an item count. For example, children at positions
        // 3 and 7 give 5. Otherwise it is the pixel span from the start child's decorated start to
        // the end child's decorated end.
        if (!scrollToPosition) {
            return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        }
        final int itemsLength = orientationHelper.getDecoratedEnd(endChild)
            - orientationHelper.getDecoratedStart(startChild);
        // Capped at getTotalSpace(), so the extent never exceeds it even when the span between the children is
        // larger.
        return Math.min(orientationHelper.getTotalSpace(), itemsLength);
    }

    /**
     * 当前位置的偏移。可以从水平或竖直两个方向。
     *
     * @param state RecyclerView状态
     * @param orientationHelper 滚动条辅助类
     * @param startChild 开始位置
     * @param endChild 结束位置
     * @param layoutManager 布局管理器
     * @param scrollToPosition 是否是待滚到指定位置
     * @param reverseLayout 是否重新排布
     * @return 滚动步长。
     */
    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientationHelper,
        View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean scrollToPosition,
        boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || (state.getItemCount() == 0) || startChild == null
            || endChild == null) {
            return 0;
        }
        // Positions are ordered with min and max, so the children can be passed in either order.
        final int minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        final int maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        int calculatedScrollOffset;
        if (reverseLayout) {
            // In a reversed layout the offset counts items after the last visible one. For
            // example, 50 items with maximum position 19 give 30. Otherwise it is the first
            // visible position. Both are floored at 0.
            calculatedScrollOffset = Math.max(0, state.getItemCount() - maxPosition - 1);
        } else {
            calculatedScrollOffset = Math.max(0, minPosition);
        }
        // Without scrollToPosition the offset stays in item units, matching the item-count extent
        // and range.
        if (!scrollToPosition) {
            return calculatedScrollOffset;
        }
        final int viewSpan = Math.abs(orientationHelper.getDecoratedEnd(endChild)
            - orientationHelper.getDecoratedStart(startChild));
        final int itemSpan = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        // Average size per item across the span. A span of 500 over 5 items is 100, so an item
        // offset of 10 becomes 1000, plus the start-after-padding minus decorated-start term.
        float average = (float) viewSpan / itemSpan;
        return Math.round(calculatedScrollOffset * average + (orientationHelper.getStartAfterPadding()
            - orientationHelper.getDecoratedStart(startChild)));
    }

    /**
     * 全量大小。
     *
     * @param state RecyclerView状态
     * @param orientationHelper 滚动条辅助类
     * @param startChild 开始位置
     * @param endChild 结束位置
     * @param layoutManager 布局管理器
     * @param scrollToPosition 是否是滚动到指定位置
     * @return 滚动步长。
     */
    public static int computeScrollRange(RecyclerView.State state, OrientationHelper orientationHelper,
        View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean scrollToPosition) {
        if (layoutManager.getChildCount() == 0 || (state.getItemCount() == 0) || startChild == null
            || endChild == null) {
            return 0;
        }
        // Without scrollToPosition the range is simply the item count, consistent with the
        // item-unit extent and offset.
        if (!scrollToPosition) {
            return state.getItemCount();
        }
        // 包含所有需要遍历的view的区域大小。
        final int viewSpan = orientationHelper.getDecoratedEnd(endChild)
            - orientationHelper.getDecoratedStart(startChild);

        // 第一个view和最后一个view取的是位置，因此+1取出实际span数。
        final int itemSpan = Math.abs(layoutManager.getPosition(startChild)
            - layoutManager.getPosition(endChild)) + 1;
        float average = (float) viewSpan / itemSpan;
        // The cast truncates. For example, a span of 500 over 5 items averages 100, so 40 items
        // give 4000, while an average of 33.3 over 10 items gives 333.
        final int totalSpace = (int) (average * state.getItemCount());
        return totalSpace;
    }

    /**
     * Writes the value big-endian, which is ByteBuffer's default. For example, 0x1234 puts 0x12 at
     * pos and 0x34 at pos plus 1. A negative pos writes nothing, and a pos past length minus 2
     * makes arraycopy throw.
     */
    public static void writeShort(byte[] buf, short value, int pos) {
        if (pos >= 0) {
            final ByteBuffer b = ByteBuffer.allocate(2).putShort(value);
            System.arraycopy(b.array(), 0, buf, pos, 2);
        }
    }

    /**
     * 按比例在线性空间中混合两种颜色
     *
     * @param ratio 混合比例
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     * @return 混合后的颜色
     */
    public static int blendColors(float ratio, int startColor, int endColor) {
        // Identical colors are returned unchanged, with no rounding from the color-space round
        // trip.
        if (startColor == endColor) {
            return startColor;
        }

        // The arithmetic shift keeps the sign bit for opaque colors, and the mask keeps only the
        // alpha byte.
        float a = (startColor >> 24 & 0xff) / 255.0f;
        float r = srgbToLinear((startColor >> 16 & 0xff) / 255.0f);
        float g = srgbToLinear((startColor >> 8 & 0xff) / 255.0f);
        float b = srgbToLinear((startColor & 0xff) / 255.0f);

        float r2 = srgbToLinear((endColor >> 16 & 0xff) / 255.0f);
        float g2 = srgbToLinear((endColor >> 8 & 0xff) / 255.0f);
        float b2 = srgbToLinear((endColor & 0xff) / 255.0f);

        // Alpha is interpolated directly, while red, green and blue are interpolated in linear
        // space. With ratio 0.5, opaque black and white blend to 0xFFBCBCBC: linear 0.5 becomes
        // about 0.735 in sRGB, which rounds to 188.
        a = ((endColor >> 24 & 0xff) / 255.0f - a) * ratio + a;
        r = (r2 - r) * ratio + r;
        g = (g2 - g) * ratio + g;
        b = (b2 - b) * ratio + b;

        return Math.round(a * 255.0f) << 24 | Math.round(linearToSrgb(r) * 255.0f) << 16
            | Math.round(linearToSrgb(g) * 255.0f) << 8 | Math.round(linearToSrgb(b) * 255.0f);
    }

    /**
     * 获取actionBar高度
     *
     * @param context 上下文
     * @return actionBar高度
     */
    public static int getActionBarHeight(Context context) {
        if (!hasResources(context)) {
            return 0;
        }
        TypedValue tv = new TypedValue();
        // Falls back to the app's margin_xl dimension when there is no theme or the theme does not
        // define an action bar size.
        if (context.getTheme() == null || !context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return context.getResources().getDimensionPixelSize(R.dimen.margin_xl);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The resolved attribute holds a complex dimension, so it must be converted with the
        // current display metrics.
        return TypedValue.complexToDimensionPixelSize(tv.data, dm);
    }

    /**
     * JSON字符串解析，并返回消息的枚举类
     *
     * @param jsonValue JSON字符串
     * @return int value
     */
    public static int parseMessageType(String jsonValue) {
        // Maps type "1", "2" and "3" to 5, 6 and 7. Type "4" returns the parsed errCode instead.
        // Empty input or any other type gives -1. For example, a type of "4" with errCode "12"
        // returns 12.
        if (TextUtils.isEmpty(jsonValue)) {
            AppLog.logWarn("DataConverterUtil", "json value is invalid");
            return -1;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            // optString returns an empty string when the key is missing, which falls to the -1
            // branch.
            String typeValue = jsonObject.optString("type");
            if ("1".equals(typeValue)) {
                AppLog.logInfo("DataConverterUtil", "json value is READY_OBJ");
                return 5;
            } else if ("2".equals(typeValue)) {
                AppLog.logInfo("DataConverterUtil", "json value is REPLY_OBJ");
                return 6;
            } else if ("3".equals(typeValue)) {
                AppLog.logInfo("DataConverterUtil", "json value is SUCCESS_OBJ");
                return 7;
            } else if ("4".equals(typeValue)) {
                String errCodeValue = jsonObject.optString("errCode");
                // A missing or non-numeric errCode becomes an empty or bad string here. The
                // NumberFormatException is caught below and the result becomes -1.
                return Integer.parseInt(errCodeValue);
            } else {
                return -1;
            }
        } catch (JSONException e) {
            AppLog.logWarn("DataConverterUtil", "JSONException occurs, invalid all connect statemessage json string");
        } catch (NumberFormatException ex) {
            AppLog.logWarn("DataConverterUtil", "Integer.parseInt NumberFormatException");
        }

        AppLog.warnTagged("DataConverterUtil", "json value is unknown");
        return -1;
    }

    /**
     * 获取屏幕分辨率信息
     *
     * @param context 上下文
     * @return 屏幕分辨率信息
     */
    public static DisplayMetrics getScreenMetrics(Context context) {
        // When no WindowManager is available, the metrics stay at their defaults and width and
        // height read as 0. Callers such as getScreenWidthInset then return 0.
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager window = context.getSystemService(WindowManager.class);
        if (window != null) {
            window.getDefaultDisplay().getRealMetrics(outMetrics);
        }
        return outMetrics;
    }

    /**
     * 获取屏幕方向
     *
     * @param context 上下文
     * @return 屏幕方向
     */
    public static int getDisplayRotation(Context context) {
        WindowManager window = context.getSystemService(WindowManager.class);
        if (window != null) {
            // Returns the default display's rotation constant. With no WindowManager the value
            // falls back to 0.
            return window.getDefaultDisplay().getRotation();
        }
        return 0; // 默认屏幕方向
    }

    /**
     * 对传输过来的文件名进行脱敏
     *
     * @param jsonValue 传输的消息体
     * @return 脱敏后的消息体
     */
    public static String maskSuccessFileName(String jsonValue) {
        if (TextUtils.isEmpty(jsonValue)) {
            AppLog.logWarn("DataConverterUtil", "command in null");
            return "";
        }

        // Only messages of type 7 are rewritten. Everything else, including invalid JSON, is
        // returned unchanged.
        int msgType = parseMessageType(jsonValue);
        if (msgType != 7) {
            return jsonValue;
        }

        Optional<SuccessObj> successObjInfo = GsonUtils.fromJson(jsonValue, SuccessObj.class);
        // A message that fails to deserialize, or has no file name, is returned as-is and is not
        // masked.
        if (!successObjInfo.isPresent()) {
            return jsonValue;
        }

        SuccessObj successObj = successObjInfo.get();
        String fileName = successObj.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            return jsonValue;
        }

        // The name is replaced by six asterisks followed by whatever getLowerExtension returns for
        // it. The object is then serialized again, so the result is new JSON text rather than an
        // edit of the original.
        StringBuilder builder = LogMessageBuilder.newBuilder("******");
        builder.append(DragDropUtil.getLowerExtension(fileName));
        successObj.setFileName(builder.toString());
        return GsonUtils.toJson(successObj);
    }

    /**
     * 通过系统接口获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Resolves the framework dimension by name at runtime. If the name were not found the id
        // would be 0, and getDimensionPixelSize would throw Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier(
            "android:dimen/status_bar_height", null, null);
        return context.getResources().getDimensionPixelSize(resourceId);
    }

}
