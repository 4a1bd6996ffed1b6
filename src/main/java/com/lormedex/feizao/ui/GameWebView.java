/*
 * WebView subclass whose constructor turns on JavaScript and DOM storage and installs a plain
 * WebViewClient. initOwnGame adds game settings, and loadUrl adds a Referer header when setReferer
 * holds a value.
 */
package com.lormedex.feizao.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;

/**
 * The WebView games and the app's H5 pages run in: script on, pages open inside it, and web
 * pages (http/https) load with the referer set by setReferer.
 */
public class GameWebView extends WebView {
    private String referer;

    public GameWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Without a client, the system would hand link clicks to another app; the default client
        // keeps them in this view.
        setWebViewClient(new WebViewClient());
    }

    /** Settings for the app's own games: sound without a tap, local cache, page fits the view. */
    public void initOwnGame() {
        WebSettings settings = getSettings();
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    @Override
    public void loadUrl(String url) {
        // startsWith http also matches https. File or other schemes, a null url or an empty
        // referer load without the header.
        if (referer != null && !referer.isEmpty() && url != null && url.startsWith("http")) {
            // The two-argument overload is not overridden, so this call does not loop back into
            // this method.
            loadUrl(url, Collections.singletonMap("Referer", referer));
        } else {
            super.loadUrl(url);
        }
    }
}
