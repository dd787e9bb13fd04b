package app.widget.scroll;

/**
 * Told when a list is pulled past its end: when the over-scroll starts, how far it has gone, and
 * when it ends. Registered on the list with HwRecyclerView.setOverScrollListener.
 */
public interface OverScrollListener {
    /**
     * The list starts to be pulled past its end.
     */
    void onStart();

    /**
     * The distance the list has been pulled past its end, in pixels; negative when pulled up past
     * the bottom, positive when pulled down past the top.
     *
     * @param progress the distance
     */
    void onProgress(float progress);

    /**
     * The pull ends.
     */
    void onFinish();
}
