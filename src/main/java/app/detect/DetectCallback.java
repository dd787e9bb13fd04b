package app.detect;

/**
 * The callback of detect device
 */
public interface DetectCallback {
}
