package app.loading.reflect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.anim.interpolator.AnimationInterpolator;
import app.anim.interpolator.SpringInterpolator;

/**
 * This is Util class for reflect
 * You can use the reflect to change the private member.
 */
public final class ReflectUtil {
    // TAG for ReflectUtil
    private static final String TAG = "HwReflectUtil";

    /**
     * Always use this first, in order to invoke declared method
     *
     * @param methodName method name
     * @param className  class name
     * @return If found, return is not null, or not.
     */
    public static Method findDeclaredMethod(String methodName,
        Class[] parameterTypes, String className) {
        // Stays null when the class or method is missing; failures are only logged, never thrown.
        Method tempMethod = null;
        Class<?> objectClass;
        try {
            objectClass = Class.forName(className);

            try {
                // Only methods declared on that class itself are found, not inherited ones.
                tempMethod = objectClass.getDeclaredMethod(methodName, parameterTypes);
                // Lets private methods be invoked through the returned Method.
                tempMethod.setAccessible(true);
            } catch (NoSuchMethodException noSuchE) {
                Log.e(TAG, "there is no " + methodName + " method");
            }
            return tempMethod;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException in reflect call " + methodName);
            return tempMethod;
        }
    }

    /**
     * Reads the value of a declared field
     *
     * @param instance   instance
     * @param methodName name of the field
     * @return the field value, or null on error
     */
    public static Object getFieldValue(Object instance, String methodName, Class<?> objectClass) {
        Field tempField;
        try {
            // Searches only fields declared on objectClass, not on its superclasses.
            tempField = objectClass.getDeclaredField(methodName);
            tempField.setAccessible(true);
            // Null here can also be the field's real value, so a null result alone does not mean
            // failure. Primitive values come back boxed.
            return tempField.get(instance);

        } catch (NoSuchFieldException noSuchE) {
            Log.e(TAG, "In get object, No field in reflect " + methodName);
            return null;
        } catch (IllegalAccessException notSafe) {
            Log.e(TAG, "In get object, IllegalAccessException in reflect " + methodName);
            return null;
        }
    }

    /**
     * If you can use this method then you must use findDeclaredMethod get the method first
     *
     * @param instance instance
     * @param tempMethod   tempMethod
     * @return the invoked method's return value, or null on error.
     */
    public static Object invokeMethod(Object instance, Method tempMethod, Object[] numArrays) {
        try {
            // tempMethod must not be null. An exception thrown by the target is logged and turned
            // into null. IllegalArgumentException is not caught here.
            return tempMethod.invoke(instance, numArrays);
        } catch (IllegalAccessException notSafe) {
            Log.e(TAG, "IllegalAccessException in reflect call " + tempMethod.getName());
            return null;
        } catch (InvocationTargetException targetE) {
            Log.e(TAG, "InvocationTargetException in reflect call " + tempMethod.getName());
            return null;
        }
    }

    /**
     * Invokes a declared method without parameters. Reflection exceptions are handled internally;
     *
     * @param instance   instance
     * @param methodName The method to reflect
     * @return If invoke successful, the return value will be invoke method's return value;
     * otherwise, the return value will be null;
     */
    public static Object invokeMethodByName(Object instance, String methodName,
        Class[] parameterType, Object[] numArrays, Class<?> objectClass) {
        Method tempMethod;
        try {
            // Looks up the method taking no parameters.
            tempMethod = objectClass.getDeclaredMethod(methodName, (Class<?>[]) null);
            tempMethod.setAccessible(true);
            // Null is returned both for a void or null-returning method and on any caught error.
            return tempMethod.invoke(instance, (Object[]) null);

        } catch (NoSuchMethodException noSuchE) {
            Log.e(TAG, "there is no " + methodName + " method");
            return null;
        } catch (IllegalArgumentException arger) {
            Log.e(TAG, "IllegalArgumentException in reflect call " + methodName);
            return null;
        } catch (IllegalAccessException notSafe) {
            Log.e(TAG, "IllegalAccessException in reflect call " + methodName);
            return null;
        } catch (InvocationTargetException targetE) {
            Log.e(TAG, "InvocationTargetException in reflect call " + methodName);
            return null;
        }
    }

    /**
     * Create view press animation
     *
     * @param view    view
     * @param flag up or down
     * @return AnimatorSet for view press down animation
     */
    public static AnimatorSet createDefaultScaleAnimator(View view, int flag) {
        float scaleTemp;
        // Flag 2 presses deeper, to 0.9; every other flag uses 0.95.
        switch (flag) {
            case 2:
                scaleTemp = 0.9f;
                break;
            default:
                scaleTemp = 0.95f;
                break;
        }
        return createScaleAnimatorSet(view,flag,scaleTemp);
    }

    /**
     * Create view press animation
     *
     * @param view    view
     * @param flag    up or down
     * @param scale scaleX
     * @return AnimatorSet for view press down animation
     */
    public static AnimatorSet createScaleAnimatorSet(View view, int flag, float scale) {
        float scaleFactor = scale;
        float changeTemp;
        // The target scale is clamped to [0, 1], e.g. 1.2 becomes 1.0.
        if (scaleFactor > 1.0f) {
            scaleFactor = 1.0f;
        } else if (scaleFactor < 0.0f) {
            scaleFactor = 0.0f;
        }
        // The spring distance runs from the current scale, e.g. current 1.0 and target 0.95 give
        // 0.05.
        float scaleFactorTemp = Math.abs(view.getScaleX() - scaleFactor);
        AnimationInterpolator<SpringInterpolator> interpolator;
        // A zero distance is replaced by 0.050000012f, so the interpolator never receives 0.
        if (Float.compare(scaleFactorTemp, 0.0f) == 0) {
            changeTemp = 0.050000012f;
        } else {
            changeTemp = scaleFactorTemp;
        }
        // The flag selects the constant set; unknown flags get the same values as flag 1.
        switch (flag) {
            case 0:
                interpolator = new SpringInterpolator(
                        240.0f, 28.0f, changeTemp,
                        0.0f, 0.002f);
                break;
            case 1:
                interpolator = new SpringInterpolator(
                        350.0f, 35.0f,
                        changeTemp, 0.5f,
                        0.002f);
                break;
            case 2:
                interpolator = new SpringInterpolator(
                        410.0f, 38.0f,
                        changeTemp, 1.0f,
                        0.002f);
                break;
            default:
                interpolator = new SpringInterpolator(
                        350.0f, 35.0f, changeTemp,
                        0.5f, 0.002f);
                break;
        }
        // The duration comes from the interpolator so the animator's time matches the spring's
        // length.
        long duration = (long) interpolator.getDuration();
        // Starting from the current scale lets an interrupted press continue without a jump.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), scaleFactor);
        scaleAnimatorX.setInterpolator(interpolator);
        scaleAnimatorX.setDuration(duration);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(),
                scaleFactor);
        // X and Y share one interpolator and duration, so both axes stay in step.
        scaleAnimatorY.setInterpolator(interpolator);
        scaleAnimatorY.setDuration(duration);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        // The set is returned unstarted; the caller must start it.
        return scaleAnimatorSet;
    }
}
