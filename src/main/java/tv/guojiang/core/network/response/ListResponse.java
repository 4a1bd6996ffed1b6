/*
 * data is raw-typed; ListResponseTransformer always sets it to a non-null list of itemClass
 * objects.
 */
package tv.guojiang.core.network.response;

import java.util.List;

/**
 * Envelope whose data was read as a list of the class given to ListResponseTransformer.
 */
public class ListResponse extends ApiResponse {
    @SuppressWarnings("rawtypes")
    public List data;
}
