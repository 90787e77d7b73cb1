package errors;

/** A value in the icon configuration that cannot be used; also caught as iconerrors.IconFormatException. */
public class InvalidValueException extends Exception {

    public InvalidValueException(String message) {
        super(message);
    }
}
