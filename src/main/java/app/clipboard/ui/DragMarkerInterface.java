package app.clipboard.ui;

/**
 * 标识接口
 *
 */
public interface DragMarkerInterface {
}
