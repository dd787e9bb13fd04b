/*
 * Builds a checkbox for the current device type by reflection, and themes every checkbox it
 * constructs. instantiate picks a platform package from the device type, rewrites this class's
 * name into that package, loads that class through a shared cache and calls its single-Context
 * constructor. It returns null on any failure. The constructors all chain to the three-argument
 * one, which wraps the context in the checkbox theme before CheckBox sees it.
 */
package com.huawei.uikit.hwcheckbox.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CheckBox;

import app.device.DisplayUtils;
import app.theme.ThemeContexts;

import app.util.LogMessageBuilder;

import com.huawei.distributedpasteboard.R;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class HwCheckBox extends CheckBox {
    /**
     * Only the low four bits are tested; if none is set the type becomes 1, so 0x10 & 0xF is 0 and
     * 0x10 becomes 1.
     */
    private static final int DEVICE_TYPE_MASK = 0xF;

    public static HwCheckBox instantiate(Context context) {
        int deviceType = DisplayUtils.getDeviceType(context);
        // No known device bit set: treat it as a phone
        if ((deviceType & DEVICE_TYPE_MASK) == 0) {
            deviceType = 1;
        }
        String widgetPackage;
        // Only the exact values 2, 4 and 8 pick a non-phone package. A type such as 0x12 passes
        // the mask check but falls to default, as do 1 and combinations like 6.
        switch (deviceType) {
            case 2:
                widgetPackage = "com.huawei.uikit.tv";
                break;
            case 4:
                widgetPackage = "com.huawei.uikit.car";
                break;
            case 8:
                widgetPackage = "com.huawei.uikit.watch";
                break;
            default:
                widgetPackage = "com.huawei.uikit.phone";
                break;
        }
        String hwCheckBoxName = HwCheckBox.class.getName();
        // Only the package prefix changes and the sub-package and simple name are kept, so each
        // platform variant must sit at the mirrored path.
        String className = hwCheckBoxName.replace("com.huawei.uikit", widgetPackage);
        Object instance = null;
        if (context != null && !TextUtils.isEmpty(className)) {
            String failure = null;
            try {
                // The cache is shared through DisplayUtils. A class is stored only after it passes
                // the subtype check, so a rejected class is loaded and rejected again on every
                // call.
                Map classCache = DisplayUtils.classCache;
                Class<?> widgetClass = (Class<?>) classCache.get(className);
                if (widgetClass == null) {
                    widgetClass = context.getClassLoader().loadClass(className);
                    if (!HwCheckBox.class.isAssignableFrom(widgetClass)) {
                        Log.w("HwWidgetInstantiator",
                            "Trying to instantiate the class that is not " + HwCheckBox.class.getName());
                        return null;
                    }
                    classCache.put(className, widgetClass);
                }
                // This needs a constructor that takes just a Context. If one of the caught
                // exceptions occurs, instance stays null and a single warning names the class and
                // the cause.
                instance = widgetClass.getDeclaredConstructor(Context.class).newInstance(context);
            } catch (ClassNotFoundException e) {
                failure = ": make sure class name exists, is public, and has an empty constructor that is public";
            } catch (NoSuchMethodException e) {
                failure = ": could not find constructor";
            } catch (InvocationTargetException e) {
                failure = ": calling constructor caused an InvocationTargetException";
            } catch (IllegalAccessException e) {
                failure = ": calling constructor caused an IllegalAccessException";
            } catch (InstantiationException e) {
                failure = ": calling constructor caused an InstantiationException";
            }
            if (failure != null) {
                Log.w("HwWidgetInstantiator", LogMessageBuilder.newBuilder(className).append(failure).toString());
            }
        }

        // A null context also ends here with null, so callers must handle a missing widget.
        if (instance instanceof HwCheckBox) {
            return (HwCheckBox) instance;
        }
        return null;
    }

    public HwCheckBox(Context context) {
        this(context, null);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwCheckBoxStyle);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The themed context must exist before super runs, because the superclass reads its
        // attributes and styles from the context it receives.
        super(createThemedContext(context, defStyleAttr), attrs, defStyleAttr);
        setDefaultFocusHighlightEnabled(false);
    }

    /**
     * Create themedContext.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param defStyleAttr The default style to apply to this view.
     * @return themedContext
     */
    private static Context createThemedContext(Context context, int defStyleAttr) {
        // The style attribute and the checkbox theme resource are handed to ThemeContexts, which
        // decides how they combine.
        return ThemeContexts.resolveThemedContext(context, defStyleAttr,
            R.style.Theme_Emui_HwCheckBox);
    }
}
