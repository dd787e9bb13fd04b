package app.clipboard.ui;

/**
 * What the float view windows ask of their manager.
 */
public interface ViewCallback {
    /**
     * Removes the side bar; a forced removal also detaches the float view windows.
     *
     * @param forceRemove whether to remove the side bar even while the show animation runs
     */
    void removeSideBar(boolean forceRemove);

    /**
     * Makes the float view invisible at its current position.
     */
    void makeFloatViewInvisible();
}
