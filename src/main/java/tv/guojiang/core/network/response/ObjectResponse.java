/*
 * data holds an instance of dataClass, or null when the envelope has none.
 */
package tv.guojiang.core.network.response;

/**
 * Envelope whose data was read as one object of the class given to ObjectResponseTransformer.
 */
public class ObjectResponse extends ApiResponse {
    public Object data;
}
