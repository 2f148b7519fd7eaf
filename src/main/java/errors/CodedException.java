package errors;

/**
 * A checked exception, so callers must catch or declare it. The cause is optional.
 */
public final class CodedException extends Exception {
    public CodedException(int code, Exception e) {
        super(e);
    }

    public CodedException(int code) {
        super();
    }
}
