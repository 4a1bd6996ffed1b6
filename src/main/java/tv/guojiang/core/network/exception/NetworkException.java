/*
 * ApiClient and NetworkClient raise this; httpCode is 0 for a bad url or an IO failure and is the
 * real status, e.g. 500, for a non-2xx answer.
 */
package tv.guojiang.core.network.exception;

/**
 * The backend could not be reached, or answered with an HTTP status other than 2xx.
 */
public class NetworkException extends RuntimeException {
    private final int httpCode;

    public NetworkException(String message, int httpCode, Throwable cause) {
        super(message, cause);
        this.httpCode = httpCode;
    }

    /** The HTTP status, or 0 when no answer arrived. */
    public int getHttpCode() {
        return httpCode;
    }
}
