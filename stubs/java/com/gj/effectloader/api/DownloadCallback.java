// Stand-in for the project's effect loader (com.gj.effectloader): result of downloading an effect file.
package com.gj.effectloader.api;

public interface DownloadCallback {
    void onSuccess(String path);

    void onFailure(Throwable e, String url, int retry);
}
