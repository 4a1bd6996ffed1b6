/*
 * Shows a URL in a GameWebView through the BaseFragmentActivity hooks. initViews finds the title
 * bar and the web view. initData then applies the window options from the extras, wires the title
 * and back button, adds the bridge and loads the page. The extras written by start or startUrl are
 * the screen's only input. Every finish() hands RESULT_OK and the from value back, and onDestroy
 * releases the web view.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.jsbridge.JavascriptInterfaceProxy;
import com.lormedex.feizao.common.jsbridge.WebJavascriptInterface;
import com.lormedex.feizao.ui.GameWebView;

/**
 * A web page of the app in a screen of its own, with a title bar (back, the page's title or a
 * fixed one, and a top-right button the page can set) and the "gBridge" calls of
 * WebJavascriptInterface. Back goes back in the page's history first.
 */
public class UrlActivity extends BaseFragmentActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SHOW_TITLE = "show_title";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FULL_SCREEN = "full_screen";
    public static final String EXTRA_LANDSCAPE = "landscape";
    /** Where the page was opened from; given back in the result. */
    public static final String EXTRA_FROM = "from";

    private GameWebView webView;

    /**
     * Sends only the URL, so initData falls back to its defaults: title bar shown, the page's own
     * title, no full screen, no landscape, and from 0.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, UrlActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startUrl(Activity activity, String url, boolean showTitle) {
        // requestCode 0 gives a plain start, so no result is delivered to the opener.
        startUrl(activity, url, showTitle, 0, null, false, false, 0);
    }

    /**
     * @param requestCode above 0: started for a result (RESULT_OK with EXTRA_FROM when the page closes)
     * @param title       fixed title; null = the page's own title
     */
    public static void startUrl(Activity activity, String url, boolean showTitle, int requestCode, String title,
                                boolean fullScreen, boolean landscape, int from) {
        Intent intent = new Intent(activity, UrlActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_SHOW_TITLE, showTitle)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_FULL_SCREEN, fullScreen)
                .putExtra(EXTRA_LANDSCAPE, landscape)
                .putExtra(EXTRA_FROM, from);
        // Zero or a negative code starts the screen without asking for a result.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_url;
    }

    @Override
    protected void initViews() {
        // initTitle fills backLayout, titleText and rightText, which initData uses later; the base
        // onCreate runs initViews before initData.
        initTitle();
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (intent.getBooleanExtra(EXTRA_LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The title bar shows unless the extra is explicitly false.
        findViewById(R.id.title_bar).setVisibility(intent.getBooleanExtra(EXTRA_SHOW_TITLE, true) ? View.VISIBLE : View.GONE);
        final String title = intent.getStringExtra(EXTRA_TITLE);
        // A null title leaves the text empty until the page reports its own title.
        titleText.setText(title);
        backLayout.setOnClickListener(v -> onBackPressed());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is captured once, so a fixed title is never replaced by the page's title.
                if (title == null) {
                    titleText.setText(pageTitle);
                }
            }
        });
        // The page reaches the interface as gBridge. WebJavascriptInterface receives rightText, so
        // the page can set the top-right button, and this::finish, so the page can close the
        // screen.
        webView.addJavascriptInterface(new JavascriptInterfaceProxy(
                new WebJavascriptInterface(this, this, webView, rightText, this::finish)), "gBridge");
        // The page is loaded after the bridge is added, so scripts on the first page already see
        // gBridge.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
    }

    @Override
    public void finish() {
        // Every close, whether by back or by the page, returns RESULT_OK with the opener's from
        // value (default 0). An opener that started the screen without a request code never
        // receives it.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FROM, getIntent().getIntExtra(EXTRA_FROM, 0)));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // After two in-page links, two back presses return to the first page and a third press
        // closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy and must not be used after this call.
        webView.destroy();
        super.onDestroy();
    }
}
