// Stand-in for the project's effect loader (com.gj.effectloader): the app's way of fetching effect files.
package com.gj.effectloader.api;

public interface FileDownloader {
    void download(String url, String filePath, DownloadCallback callback, int retry);
}
