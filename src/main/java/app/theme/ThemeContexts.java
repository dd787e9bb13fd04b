/*
 * Returns the base context when its theme defines attr; otherwise it wraps the base in
 * fallbackStyle so that the attribute can be resolved.
 */
package app.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class ThemeContexts {
    public static Context resolveThemedContext(Context base, int attr, int fallbackStyle) {
        TypedValue value = new TypedValue();
        if (base.getTheme().resolveAttribute(attr, value, false)) {
            return base;
        }
        return new ContextThemeWrapper(base, fallbackStyle);
    }
}
