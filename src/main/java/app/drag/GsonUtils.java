/*
 * Wraps a shared Gson instance. toJson serializes by the object's runtime class, and fromJson
 * parses a string into the requested class. fromJson returns Optional.empty instead of throwing on
 * empty input or malformed JSON.
 */
package app.drag;

import android.text.TextUtils;

import app.log.AppLog;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Optional;

/**
 * Gson格式转换工具类
 */
public class GsonUtils {
    private static final String TAG = "GsonUtils";

    public static Gson gson = new Gson();

    /**
     * 将Java对象转为JSON格式的字符串
     *
     * @param object Java对象
     * @return JSON格式的字符串
     */
    public static String toJson(Object object) {
        // Using the runtime class serializes subclass fields too; a null object throws
        // NullPointerException here.
        Class<?> typeOfSrc = object.getClass();
        StringWriter writer = new StringWriter();
        try {
            gson.toJson(object, typeOfSrc, gson.newJsonWriter(writer));
        } catch (IOException e) {
            // The writer's checked IOException is rethrown unchecked, so callers need no throws
            // clause.
            throw new JsonIOException(e);
        }
        return writer.toString();
    }

    /**
     * 将JSON字符串转为Java对象
     *
     * @param json json字符串
     * @param classOfT 返回类的对象
     * @param <T> 泛型
     * @return 转换结果，失败时为Optional.empty()
     */
    public static <T> Optional<T> fromJson(String json, Class<T> classOfT) {
        if (!TextUtils.isEmpty(json)) {            
            try {
                // ofNullable covers Gson returning null, for example for the literal null; only
                // syntax errors are caught below.
                return Optional.ofNullable(gson.fromJson(json, classOfT));
            } catch (JsonSyntaxException e2) {
                AppLog.logWarn(TAG, "JsonSyntaxException");
            }
        } else {
            AppLog.logWarn(TAG, "json or classOfT is null");
        }
        return Optional.empty();
    }
}
