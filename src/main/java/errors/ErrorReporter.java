package errors;

import android.util.Log;

public final class ErrorReporter {
    public static final class PendingError {
        public final int code;
        public final String message;

        public PendingError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public void report(int code, String message) {
        Log.e("ErrorReporter", code + ": " + message);
    }
}
