package tv.guojiang.core.network.request;

/**
 * A request to the backend: the address in {@link #url} plus the public fields of a subclass,
 * which ApiClient sends as parameters (query, form or multipart parts).
 */
public class BaseRequest {
    /** Full address of the call; never sent as a parameter. */
    public transient String url;
}
