// Part of the backend stand-in (stubs/backend; see Backend.java).
package backend;

/**
 * A refused call: answered as {"errno": errno, "msg": message, "data": null}.
 */
public class ApiError extends RuntimeException {
    public static final int NOT_LOGGED_IN = 401;
    public static final int NOT_FOUND = 404;
    public static final int BAD_PARAM = 400;
    public static final int REFUSED = 403;

    public final int errno;

    public ApiError(int errno, String message) {
        super(message);
        this.errno = errno;
    }
}
