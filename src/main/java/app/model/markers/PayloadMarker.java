package app.model.markers;

/**
 * Marker for an ability-connection callback. It is passed where a FlagMarker is taken, and
 * AbilityConnectionService keeps one connection binder per marker.
 */
public interface PayloadMarker extends FlagMarker {
}
