package app.util;

/**
 * Small helpers that start or finish the strings written to the log.
 */
public final class LogMessageBuilder {

    private LogMessageBuilder() {
    }

    /**
     * Starts a builder with the given text, so callers can chain {@code append} calls.
     *
     * @param text the first part of the message
     * @return a new builder holding the text
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(String.valueOf(text));
    }

    /**
     * Joins a prefix and one value, for example {@code concat("count: ", 3)} gives "count: 3".
     *
     * @param prefix the text before the value
     * @param value the value, written as {@link String#valueOf(Object)} writes it
     * @return the joined text
     */
    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    /**
     * Appends the value to the builder and returns the whole message.
     *
     * @param value the text to append
     * @param builder the builder holding the start of the message
     * @return the finished message
     */
    public static String appendAndBuild(String value, StringBuilder builder) {
        return builder.append(value).toString();
    }
}
