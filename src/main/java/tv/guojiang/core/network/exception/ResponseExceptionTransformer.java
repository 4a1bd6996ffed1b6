/*
 * Envelope.check runs inside map, so a non-zero errno or a body that is not a JSON object becomes
 * onError. The parsed object is dropped and the same String goes downstream for the subscriber to
 * parse.
 */
package tv.guojiang.core.network.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.guojiang.core.network.response.Envelope;

/**
 * Checks the envelope's errno (non-zero: ApiException) and passes the raw body on unchanged.
 */
public class ResponseExceptionTransformer implements ObservableTransformer<String, String> {
    @Override
    public ObservableSource<String> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            Envelope.check(body);
            return body;
        });
    }
}
