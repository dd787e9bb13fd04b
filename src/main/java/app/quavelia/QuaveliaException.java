/*
 * Checked exception holding only a message, caught around connectAbility.
 */
package app.quavelia;

public class QuaveliaException extends Exception {
    public QuaveliaException(String message) {
        super(message);
    }
}
