/*
 * Registry that maps a string key to the set of registries created for it. Each registry wraps one
 * callback and is itself the InitCallbackStub whose onTransact reads that callback. register
 * reuses the entry whose callback is the same instance, or else adds a new one. unregister removes
 * that entry and drops the key once its set is empty. Both lock the shared static map, so
 * additions and removals from different threads cannot interleave.
 */
package app.quavelia.dispatch;

import app.quavelia.InitCallback.InitCallbackStub;
import app.model.markers.FlagMarker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class InitCallbackRegistry extends InitCallbackStub {
    public static final Map<String, Set<InitCallbackRegistry>> callbacksByKey = new HashMap<>();
    public final FlagMarker callback;

    public InitCallbackRegistry(FlagMarker callback) {
        Objects.requireNonNull(callback, "No callback specified");
        this.callback = callback;
    }

    /**
     * For example, register("a", cb) twice returns the same registry. register("a", cb2) then adds
     * a second entry under "a".
     */
    public static InitCallbackRegistry register(String key, FlagMarker callback) {
        Map<String, Set<InitCallbackRegistry>> map = callbacksByKey;
        synchronized (map) {
            Set set = map.get(key);
            if (set == null) {
                set = new HashSet();
                InitCallbackRegistry registry = new InitCallbackRegistry(callback);
                set.add(registry);
                map.put(key, set);
                return registry;
            }
            Iterator it = set.iterator();
            while (it.hasNext()) {
                InitCallbackRegistry existing = (InitCallbackRegistry)it.next();
                // Callbacks are compared by reference, not by equals.
                if (existing.callback == callback) {
                    return existing;
                }
            }
            InitCallbackRegistry added = new InitCallbackRegistry(callback);
            set.add(added);
            return added;
        }
    }

    /**
     * Returns the removed registry, or null when the key or the callback is not registered.
     */
    public static InitCallbackRegistry unregister(String key, FlagMarker callback) {
        Map<String, Set<InitCallbackRegistry>> map = callbacksByKey;
        synchronized (map) {
            Set set = map.get(key);
            if (set == null) {
                return null;
            }
            Iterator it = set.iterator();
            while (it.hasNext()) {
                InitCallbackRegistry registry = (InitCallbackRegistry)it.next();
                if (registry.callback == callback) {
                    it.remove();
                    // Dropping an empty set keeps no empty keys in the map, and a later register
                    // simply creates the set again.
                    if (set.isEmpty()) {
                        callbacksByKey.remove(key);
                    }
                    return registry;
                }
            }
            return null;
        }
    }
}
