/*
 * Immutable bundle of what a transfer dialog needs: a mode, progress numbers, a count, an error
 * code, a device name and up to three button listeners. Callers fill a Builder through its chained
 * setters or its public fields. build() then copies the current values into a new DialogConfig, so
 * later changes to the builder do not touch configs already built, though listener objects are
 * shared by reference. Any value never set keeps its Java default: 0 for numbers, null for the
 * name and listeners.
 */
package app.clipboard.ui;

import android.content.DialogInterface;

/**
 * Dialog params
 *
 */
public class DialogConfig {
    /**
     * In TransferDialogManager, 1 selects the progress dialog, 2 the success dialog and 39 the
     * unsupported-receiver message; any other value selects the failure dialog.
     */
    private final int transferType;

    private final int errorCode;

    /**
     * TransferDialogManager skips filling the progress view when this is 0, and uses it as the
     * success count in the success dialog.
     */
    private final int maxProgress;

    private final int progress;

    /**
     * Total item count passed alongside progress into the failure dialog's text.
     */
    private final int count;

    private final String deviceName;

    /**
     * Any listener may be null; AlertDialog then adds a button that only dismisses the dialog.
     */
    private final DialogInterface.OnClickListener positiveListener;

    private final DialogInterface.OnClickListener negativeListener;

    private final DialogInterface.OnClickListener neutralListener;

    /**
     * Protected, so instances come from Builder.build() or a subclass; the builder's mode is
     * stored as transferType and read back through getMode().
     */
    protected DialogConfig(Builder builder) {
        this.maxProgress = builder.maxProgress;
        this.progress = builder.progress;
        this.deviceName = builder.deviceName;
        this.transferType = builder.mode;
        this.positiveListener = builder.positiveListener;
        this.negativeListener = builder.negativeListener;
        this.neutralListener = builder.neutralListener;
        this.count = builder.count;
        this.errorCode = builder.errorCode;
    }

    /**
     * get device name.
     *
     * @return device name
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * get progress
     *
     * @return progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * transferType
     *
     * @return transferType
     */
    public int getMode() {
        return transferType;
    }

    /**
     * get max progress
     *
     * @return max progress
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * get error code
     *
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * get count
     *
     * @return count
     */
    public int getCount() {
        return count;
    }

    /**
     * get positive listener
     *
     * @return OnClickListener
     */
    public DialogInterface.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    /**
     * get negative listener.
     *
     * @return OnClickListener
     */
    public DialogInterface.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    /**
     * get neutral listener.
     *
     * @return OnClickListener
     */
    public DialogInterface.OnClickListener getNeutralListener() {
        return neutralListener;
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * The fields can be assigned directly as well as through the setters; the constructor
         * reads them the same way either way.
         */
        public int mode;

        public int maxProgress;

        public int progress;

        public int count;

        public int errorCode;

        public String deviceName;

        public DialogInterface.OnClickListener positiveListener;

        public DialogInterface.OnClickListener negativeListener;

        public DialogInterface.OnClickListener neutralListener;

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setMaxProgress(int maxProgress) {
            this.maxProgress = maxProgress;
            return this;
        }

        public Builder setProgress(int progress) {
            this.progress = progress;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralListener(DialogInterface.OnClickListener listener) {
            this.neutralListener = listener;
            return this;
        }

        /**
         * Each call creates a new, independent config, so one builder can produce several configs
         * that differ in a few fields.
         */
        public DialogConfig build() {
            return new DialogConfig(this);
        }
    }
}
