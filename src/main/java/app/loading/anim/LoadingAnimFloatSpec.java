package app.loading.anim;

/**
 * This LoadingAnimFloatSpec is float size
 */
public final class LoadingAnimFloatSpec extends LoadingAnim.LoadingAnimSpec {
    /**
     * LoadingAnimFloatSpec specific constructor
     *
     * @param size loading anim size
     */
    public LoadingAnimFloatSpec(float size) {
        // Only the size is set; the second argument is always null here.
        super(size, null);
    }

}
