/*
 * Turns a BaseRequest into an OkHttp call by reflection: params walks the request's class chain
 * and collects its non-null instance fields, which get, post or upload then write as query, form
 * or multipart values. The work sits in fromCallable, so nothing is sent before subscription, each
 * subscription sends again, and the blocking execute runs on whatever thread subscribes.
 */
package tv.guojiang.core.network;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.network.CookieStore;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.guojiang.core.json.JsonUtils;
import tv.guojiang.core.network.exception.NetworkException;
import tv.guojiang.core.network.request.BaseRequest;

/**
 * Sends a BaseRequest to its url and emits the raw response body. The request's fields (all but
 * url; null ones left out; name from @SerializedName when present) are the parameters: query for
 * get, form for post, multipart for upload (File fields become file parts). A failed transport or
 * an HTTP status other than 2xx is emitted as NetworkException. No schedulers are applied here.
 */
public final class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * This one client is built with the CookieStore jar, and NetworkClient reuses it through
     * client(), so cookies from a sign-in go with every later call.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().cookieJar(CookieStore.getInstance()).build();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    OkHttpClient client() {
        return client;
    }

    public Observable<String> get(BaseRequest req) {
        return Observable.fromCallable(() -> {
            // parse resolves the url through ApiUrls. For example, a List field holding 1 and 2
            // goes out as the single query value [1,2].
            HttpUrl.Builder url = parse(req.url).newBuilder();
            for (Map.Entry<String, Object> e : params(req).entrySet()) {
                url.addQueryParameter(e.getKey(), text(e.getValue()));
            }
            return execute(new Request.Builder().url(url.build()).get().build());
        });
    }

    public Observable<String> post(BaseRequest req) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params(req).entrySet()) {
                form.add(e.getKey(), text(e.getValue()));
            }
            return execute(new Request.Builder().url(parse(req.url)).post(form.build()).build());
        });
    }

    public Observable<String> upload(BaseRequest req) {
        return Observable.fromCallable(() -> {
            // MultipartBody requires at least one part, so a request with no non-null fields makes
            // the Observable error with IllegalStateException.
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            Map<String, Object> params = params(req);
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // A File becomes a part named after the field, carrying the file's name and a
                // generic binary type; its contents are read while execute writes the body.
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    body.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    body.addFormDataPart(e.getKey(), text(e.getValue()));
                }
            }
            return execute(new Request.Builder().url(parse(req.url)).post(body.build()).build());
        });
    }

    /**
     * A null url, or one HttpUrl cannot parse after ApiUrls.resolve, becomes a NetworkException
     * with status 0, the same type a transport failure gives.
     */
    private static HttpUrl parse(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(ApiUrls.resolve(url));
        if (parsed == null) {
            throw new NetworkException("bad url: " + url, 0, null);
        }
        return parsed;
    }

    /**
     * try-with-resources closes the response on every path, the non-2xx throw included, after the
     * body has been read fully into a string. For example, a 404 gives NetworkException "HTTP 404
     * <url>" with httpCode 404, while an IOException, whether in the call or while reading, gives
     * status 0.
     */
    private String execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new NetworkException("HTTP " + response.code() + " " + request.url(), response.code(), null);
            }
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), 0, e);
        }
    }

    /**
     * Scalars are sent as their String.valueOf text, so true becomes "true" and 3 becomes "3".
     * Anything else, such as a list, map or nested object, is written as JSON by the shared Gson.
     */
    private static String text(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return String.valueOf(value);
        }
        return JsonUtils.getInstance().toJson(value);
    }

    /** The request's parameters in declaration order, subclass fields last. */
    static Map<String, Object> params(BaseRequest req) throws IllegalAccessException {
        Map<String, Object> out = new LinkedHashMap<>();
        collect(req.getClass(), req, out);
        return out;
    }

    private static void collect(Class<?> type, Object req, Map<String, Object> out) throws IllegalAccessException {
        // Walking stops at BaseRequest, so nothing declared there or above it is ever sent.
        if (type == null || type == BaseRequest.class || type == Object.class) {
            return;
        }
        // Recursing before this class's own loop puts superclass fields first.
        collect(type.getSuperclass(), req, out);
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Static constants, transient fields and synthetic fields, such as an inner class's
            // outer-instance reference, are never sent.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                continue;
            }
            // Private and package fields are read as well as public ones. Primitives come back
            // boxed and never null, so an int left unset is still sent as "0".
            field.setAccessible(true);
            Object value = field.get(req);
            if (value == null) {
                continue;
            }
            // For example, a field annotated @SerializedName("user_name") is sent under the key
            // user_name.
            SerializedName name = field.getAnnotation(SerializedName.class);
            out.put(name != null ? name.value() : field.getName(), value);
        }
    }
}
