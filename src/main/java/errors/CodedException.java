package errors;

/**
 * A checked exception, so callers must catch or declare it. The cause is optional.
 */
public final class CodedException extends Exception {
    private final int code;

    public CodedException(int code, Exception e) {
        super(e);
        this.code = code;
    }

    public CodedException(int code) {
        super();
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
