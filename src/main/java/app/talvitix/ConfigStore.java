/*
 * Exposes one shared instance whose settings field, a HistoryClipDataManager, starts null.
 */
package app.talvitix;

public class ConfigStore {
    public static final class ConfigStoreHolder {
        public static final ConfigStore INSTANCE = new ConfigStore();
    }

    public HistoryClipDataManager settings;

    public ConfigStore() {
    }

}
