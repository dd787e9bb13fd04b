/*
 * Consumer that casts each accepted value to String and stores it as the target manager's
 * cacheDir, replacing any earlier value.
 */
package app.talvitix;

import java.util.function.Consumer;

public final class StringConsumer implements Consumer {
    public StringConsumer(HistoryClipDataManager manager) {
        this.target = manager;
    }

    @Override
    public final void accept(Object object) {
        this.target.cacheDir = (String) object;
    }
    public final HistoryClipDataManager target;
}
