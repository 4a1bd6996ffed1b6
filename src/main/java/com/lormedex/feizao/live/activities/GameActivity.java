/*
 * Runs a game page in a WebView with the screen kept on, in landscape when the game's direction is
 * 2 and in portrait otherwise. The page calls back through a bridge named gBridge to close the
 * activity, to ask for the backpack to be refreshed over EventBus, or to request a coin payment. A
 * payment reads the coin cost from the order string and may ask the user to confirm. It then calls
 * the coin pay API and hands the response, the API error body or a cancel object to the page's
 * gameCoinPayResult function.
 */
package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.NotificationDialogUtil;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.ui.GameWebView;
import com.lormedex.feizao.user.api.UserApi;
import tv.guojiang.core.log.LogUtils;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.guojiang.core.log.LogUtils;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.util.ContextProvider;

public class GameActivity extends BaseFragmentActivity implements CustomAdapt {
    public static final String EXTRA_GAME = "extra_game";

    private LiveGame game;
    private GameWebView webView;
    private boolean landscape;

    public static void start(Context context, LiveGame game) {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(GameActivity.EXTRA_GAME, game);
        context.startActivity(intent);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The LiveGame must be present in the extras, as start puts it. Any direction other than 2
        // falls back to portrait.
        game = getIntent().getExtras().getParcelable(EXTRA_GAME);
        landscape = game.direction == 2;
        if (landscape) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The orientation is requested before super.onCreate, so the base class's setup, including
        // initViews and initData, runs with the orientation already chosen.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This relies on initViews having already set webView. The page's frame-rate tracking is
        // started here and stopped in onPause, so it only runs while the activity is in the
        // foreground.
        webView.loadUrl("javascript:startFrameRate()");
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.loadUrl("javascript:endFrameRate()");
        webView.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_content;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the app's own games get the extra WebView setup. Third-party games load with the
        // plain configuration.
        if (!game.isThird) {
            webView.initOwnGame();
        }
        // The bridge must be added before loadUrl so the first page can already call gBridge.
        webView.addJavascriptInterface(new GameBridge(), "gBridge");
        webView.setReferer(game.referer);
        webView.loadUrl(game.url);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void finish() {
        super.finish();
        // Navigating to a local asset after finishing replaces the game page, so its scripts and
        // sounds stop with the activity.
        webView.loadUrl("file:///android_asset/nonexistent.html");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. Back only leaves through the confirm button, and
        // cancel passes a null listener, which just dismisses the dialog.
        NotificationDialogUtil.createDialogWithResIds(GameActivity.this, R.string.exit_game, R.string.confirm,
                R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null);
    }

    @Override
    public boolean isBaseOnWidth() {
        // AutoSize settings: landscape scales by screen width against a 360 dp design size, and
        // portrait scales by height against 480 dp.
        return landscape;
    }

    @Override
    public float getSizeInDp() {
        return landscape ? 360 : 480;
    }

    private class GameBridge {
        @JavascriptInterface
        public void closeWeb() {
            runOnUiThread(() -> finish());
        }

        @JavascriptInterface
        public void refreshPackage() {
            LogUtils.log("捕鱼游戏需要刷新背包了");
            // Subscribers of RefreshPackageEvent receive refreshPackage set to true.
            GameContentDialog.RefreshPackageEvent event = new GameContentDialog.RefreshPackageEvent();
            event.refreshPackage = true;
            EventBus.getDefault()
            .post(event);
    }

        private void payFromBridge(String orderInfo) {
            payWithCoins(orderInfo);
        }

        @JavascriptInterface
        public void gameCoinPay(final String orderInfo) {
            ContextProvider.post(() -> payFromBridge(orderInfo));
        }
    }

    /**
     * The request runs on the io scheduler and delivers results on the main thread. AutoDispose
     * cuts the subscription at ON_DESTROY, so no callback touches webView after the activity is
     * destroyed.
     */
    private void requestCoinPay(String orderInfo) {
        UserApi.getInstance().coinPay(orderInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        LogUtils.log("game", "gameCoinPay s----- " + s);
                        // The raw response string is placed directly as the JavaScript argument,
                        // so the server body must be a valid JS expression such as a JSON object.
                        webView.loadUrl("javascript:gameCoinPayResult(" + s + ")");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.log("game", "onError s----- " + e.getMessage());
                    }

                    @Override
                    protected boolean onApiError(ApiException e) {
                        // API failures use the same page callback, so the page sees success and
                        // error bodies in one place. Other errors are only logged, and the page
                        // gets no result for them.
                        webView.loadUrl("javascript:gameCoinPayResult(" + e.getResponse() + ")");
                        return false;
                    }
                });
    }

    /**
     * Reads the cost from orderInfo and compares it with the cached user coin balance. If the
     * balance covers the cost, the user must confirm first; otherwise the pay request goes out at
     * once.
     */
    private void payWithCoins(String orderInfo) {
        try {
            // The URL is never requested. It is built only so HttpUrl can parse orderInfo as a
            // query string, for example "coin=50&oid=7" gives needCoin 50.
            HttpUrl httpUrl = new HttpUrl.Builder().host("api.host.example")
                    .scheme("http")
                    .query(orderInfo)
                    .build();
            // A missing or non-numeric coin parameter or balance throws NumberFormatException. The
            // catch only logs it, so the page receives no payment result in that case.
            long needCoin = Long.parseLong(httpUrl.queryParameter("coin"));
            LogUtils.log("屠龙花费：" + needCoin);
            long coin = Long.parseLong(UserInfoConfig.getInstance().coin);
            if (coin >= needCoin) {
                showExchangeDialog(orderInfo, needCoin);
            } else {
                requestCoinPay(orderInfo);
            }
        } catch (Exception e) {
            LogUtils.log("game", "onError s----- " + e.getMessage());
        }
    }

    private void showExchangeDialog(String orderInfo, long coin) {
        // The dialog text is formatted with the coin amount, and each button routes to its own
        // handler below.
        NotificationDialogUtil.createDialogWithText(activity, ContextProvider.getString(R.string.exhange_yuanbao, coin),
                R.string.confirm,
                R.string.cancel,
                (dialog, which) -> confirmExchange(orderInfo, dialog, which),
                (dialog, which) -> cancelExchange(dialog, which));
    }

    private void confirmExchange(String orderInfo, DialogInterface dialog, int which) {
        requestCoinPay(orderInfo);
    }

    /**
     * Cancelling still answers the page, with errno 100 and a cancellation message, so the page is
     * not left waiting for gameCoinPayResult.
     */
    private void cancelExchange(DialogInterface dialog, int which) {
        try {
            JSONObject object = new JSONObject();
            object.put("errno", 100);
            object.put("msg", "订单取消");
            webView.loadUrl("javascript:gameCoinPayResult(" + object.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
