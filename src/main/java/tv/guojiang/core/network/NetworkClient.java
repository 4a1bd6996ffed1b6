/*
 * Streams a url's body into a file inside fromCallable, so the download starts on subscription and
 * blocks the subscribing thread; no scheduler is applied here. A non-2xx status or a missing body
 * becomes a NetworkException with that status, and an IOException becomes one with status 0.
 */
package tv.guojiang.core.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.Response;
import tv.guojiang.core.network.exception.NetworkException;

/**
 * Downloads a url into a file (same client, so same cookies, as ApiClient).
 */
public final class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    /** Emits the target file once the whole body has been written to it. */
    public Observable<File> download(String url, File target) {
        // The url is used as given, not passed through ApiUrls.resolve; a url OkHttp cannot parse
        // makes Request.Builder throw IllegalArgumentException, which is emitted as the error.
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = ApiClient.getInstance().client().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new NetworkException("HTTP " + response.code() + " " + url, response.code(), null);
                }
                // FileOutputStream creates or truncates the target before copying; if copying
                // stops midway, the file keeps the bytes written so far.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                return target;
            } catch (IOException e) {
                throw new NetworkException(e.getMessage(), 0, e);
            }
        });
    }
}
