/*
 * Envelope.check throws this inside the transformers' map, so subscribers get it as onError with
 * the errno, the envelope's msg (null when absent) and the whole body.
 */
package tv.guojiang.core.network.exception;

/**
 * The backend answered, but its envelope carries a non-zero errno.
 */
public class ApiException extends RuntimeException {
    private final int code;
    private final String response;

    public ApiException(int code, String msg, String response) {
        super(msg);
        this.code = code;
        this.response = response;
    }

    /** The errno of the envelope. */
    public int getCode() {
        return code;
    }

    /** The raw response body. */
    public String getResponse() {
        return response;
    }
}
