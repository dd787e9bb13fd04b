package app.model.markers;

/**
 * Marker for a distributed-environment init callback. DefManager's InitCallbackAdapter is one;
 * InitCallbackRegistry keys its binders by the marker's identity.
 */
public interface FlagMarker {
}
