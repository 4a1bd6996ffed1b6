/*
 * Checks errno with Envelope.check, copies msg, then reads data with the shared Gson. Callers cast
 * data to the class they passed, as saveUid casts it to LoginResult.
 */
package tv.guojiang.core.network.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.guojiang.core.json.JsonUtils;

/**
 * Raw body to ObjectResponse whose data is read as the given class; a non-zero errno is emitted as
 * ApiException.
 */
public class ObjectResponseTransformer implements ObservableTransformer<String, ObjectResponse> {
    private final Class<?> dataClass;

    public ObjectResponseTransformer(Class<?> dataClass) {
        this.dataClass = dataClass;
    }

    @Override
    public ObservableSource<ObjectResponse> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            JsonObject root = Envelope.check(body);
            ObjectResponse response = new ObjectResponse();
            Envelope.fill(response, root);
            JsonElement data = root.get("data");
            // A missing or JSON-null data gives null without an error; a data shape that does not
            // fit dataClass makes Gson throw, which is emitted as onError.
            response.data = JsonUtils.getInstance().getGson().fromJson(data, dataClass);
            return response;
        });
    }
}
