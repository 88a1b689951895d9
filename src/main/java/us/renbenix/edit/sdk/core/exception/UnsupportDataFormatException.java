/*
 * Checked exception, so every caller of the strategy factories must handle an unsupported type.
 */
package us.renbenix.edit.sdk.core.exception;

/**
 * Thrown by the render strategy factories for an input or output of a type they have no strategy
 * for.
 */
public class UnsupportDataFormatException extends Exception {

    public UnsupportDataFormatException(String message) {
        super(message);
    }
}
