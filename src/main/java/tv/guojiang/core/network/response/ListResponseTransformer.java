/*
 * Envelope.check runs first, so on a non-zero errno no item is read. Each array element is then
 * read on its own into itemClass with the shared Gson.
 */
package tv.guojiang.core.network.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.guojiang.core.json.JsonUtils;

/**
 * Raw body to ListResponse whose data (a JSON array) is read as a list of the given class; a
 * missing or null data gives an empty list; a non-zero errno is emitted as ApiException.
 */
public class ListResponseTransformer implements ObservableTransformer<String, ListResponse> {
    private final Class<?> itemClass;

    public ListResponseTransformer(Class<?> itemClass) {
        this.itemClass = itemClass;
    }

    @Override
    public ObservableSource<ListResponse> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            JsonObject root = Envelope.check(body);
            ListResponse response = new ListResponse();
            Envelope.fill(response, root);
            List<Object> items = new ArrayList<>();
            JsonElement data = root.get("data");
            // A data value that is not an array, such as an object or a string, is handled like a
            // missing one and gives an empty list, not an error.
            if (data != null && data.isJsonArray()) {
                for (JsonElement item : data.getAsJsonArray()) {
                    // A JSON null element is added as null. An element that does not fit itemClass
                    // makes Gson throw, and the whole response fails with onError.
                    items.add(JsonUtils.getInstance().getGson().fromJson(item, itemClass));
                }
            }
            response.data = items;
            return response;
        });
    }
}
