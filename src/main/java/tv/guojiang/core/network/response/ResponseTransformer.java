/*
 * Only check and fill run, so errno is validated and msg copied while data is never read; any data
 * shape, or none at all, is accepted.
 */
package tv.guojiang.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Raw body to ApiResponse; a non-zero errno is emitted as ApiException.
 */
public class ResponseTransformer implements ObservableTransformer<String, ApiResponse> {
    @Override
    public ObservableSource<ApiResponse> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            ApiResponse response = new ApiResponse();
            Envelope.fill(response, Envelope.check(body));
            return response;
        });
    }
}
