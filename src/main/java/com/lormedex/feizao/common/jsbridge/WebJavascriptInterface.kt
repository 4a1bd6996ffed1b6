/*
 * Carries out the web page's bridge calls: opening rooms, user pages and URLs, changing the
 * screen's menu button, sharing, payments, profile and coin updates, and paid game orders. Most
 * calls go through ui; setShareData, refreshPackage, onEvent and getCameraStatus run on the
 * calling thread instead, and getCameraStatus answers the page directly as its return value. The
 * share text stored by setShareData is the only state kept between calls. Payment and third-party
 * work is handed to WebPayments, and game payments report back by calling a script function in the
 * same page.
 */
package com.lormedex.feizao.common.jsbridge

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.android.util.ActivityJumpUtil
import com.lormedex.feizao.android.util.NotificationDialogUtil
import com.lormedex.feizao.common.rx.ApiObserver
import com.lormedex.feizao.live.fragment.GameContentDialog
import com.lormedex.feizao.user.api.UserApi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import tv.guojiang.core.json.JsonUtils
import tv.guojiang.core.log.LogUtils
import tv.guojiang.core.network.exception.ApiException
import tv.guojiang.core.util.ContextProvider

/**
 * What the app does for an H5 page's calls (pages get it wrapped in JavascriptInterfaceProxy as
 * "gBridge"). Calls arrive on the WebView's script thread and run on the main thread. close ends
 * the page's screen or dialog; menuButton (null when there is none) is the screen's top-right
 * button. Calls made while owner is destroyed are dropped with it.
 */
class WebJavascriptInterface(
    private val activity: FragmentActivity,
    private val owner: LifecycleOwner,
    private val webView: WebView,
    private val menuButton: TextView?,
    private val close: Runnable
) : IJavascriptInterface {
    /** The page's share content (JSON: title, content, url), set by setShareData. */
    private var shareInfo: String? = null

    /**
     * The task is handed to ContextProvider.post rather than run here, so anything it computes can
     * reach the page only through loadUrl, as gameCoinPay does.
     */
    private fun ui(task: () -> Unit) = ContextProvider.post(Runnable(task))

    override fun roomDetail(rid: String) = ui { ActivityJumpUtil.openRoom(activity, rid) }

    override fun userDetail(uid: String) = ui { ActivityJumpUtil.openOvoRoom(activity, uid, FROM_WEB) }

    override fun userEdit() = userDetail(UserInfoConfig.getInstance().id)

    override fun goPersonInfo(uid: String) = userDetail(uid)

    /**
     * The button's parent is shown and made clickable, not the button itself; with no menuButton
     * nothing happens, and each call replaces the previous listener, so the last url wins.
     */
    override fun changeMenuButton(title: String, url: String) = ui {
        menuButton?.let {
            it.text = title
            (it.parent as View).visibility = View.VISIBLE
            (it.parent as View).setOnClickListener { UrlActivity.start(activity, url) }
        }
    }

    override fun hideRightMenuButton() = ui { menuButton?.let { (it.parent as View).visibility = View.GONE } }

    /**
     * This only stores the text; it is parsed later when onShare runs, so a page that never calls
     * this shares its own URL.
     */
    override fun setShareData(shareInfo: String) {
        this.shareInfo = shareInfo
    }

    override fun successClose() = ui { close.run() }

    override fun goBack() = ui { if (webView.canGoBack()) webView.goBack() else close.run() }

    /** Shares the page's share content (or the page itself) through the system share sheet. */
    override fun onShare() = ui {
        // Missing share data reads as an empty object. Example: with nothing set, the parts are
        // "", "" and the page URL, so only the URL is shared; with {"title":"A","url":"u"} the
        // text is "A\nu", because the empty content is dropped.
        val info = JSONObject(shareInfo ?: "{}")
        val text = listOf(info.optString("title"), info.optString("content"),
            info.optString("url", webView.url ?: "")).filter { it.isNotEmpty() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }

    override fun alipay(payId: String) = ui { WebPayments.alipay(activity, payId) }

    override fun qqPay(orderNo: String) = ui { WebPayments.qqPay(activity, orderNo) }

    override fun startChinaPayOrder(money: String) = ui { WebPayments.unionPay(activity, money) }

    override fun toPay(orderNo: String) = ui { WebPayments.wechatPay(activity, orderNo) }

    override fun wUGF5WithPrivateMsg(money: String) = ui { WebPayments.wechatPayMoney(activity, money) }

    override fun aUGF5WithPrivateMsg(money: String) = ui { WebPayments.alipayMoney(activity, money) }

    override fun bindAUGF5() = ui { WebPayments.alipayCertify(activity) }

    override fun toWeiXinBindPublic() = ui { WebPayments.wechatFollowPublic(activity) }

    override fun toWeiXinAuthorize() = ui { WebPayments.wechatAuthorize(activity) }

    /** The page's new values of the user (JSON of the user's info) replace the stored ones. */
    override fun updateMyInfo(userInfo: String) = ui {
        // Only the keys the page sent are merged. The page's JSON is parsed into the config type
        // and turned back into a tree, so its values take the stored field types. Each field that
        // is also present in the raw JSON then overwrites the stored value. The has check is
        // needed because the round trip also emits defaulted fields such as 0 or false, which
        // would otherwise wipe stored values. A key that is not a field of the config type is
        // dropped.
        val info = JsonUtils.getInstance().getGson().fromJson(userInfo, UserInfoConfig::class.java)
        val json = JsonUtils.getInstance().getGson().toJsonTree(UserInfoConfig.getInstance()).asJsonObject
        for ((key, value) in JsonUtils.getInstance().getGson().toJsonTree(info).asJsonObject.entrySet()) {
            if (JSONObject(userInfo).has(key)) json.add(key, value)
        }
        UserInfoConfig.getInstance().updateFromInfo(JsonUtils.getInstance().getGson().fromJson(json, UserInfoConfig::class.java))
    }

    override fun toUrl(url: String) = ui { UrlActivity.start(activity, url) }

    override fun toBrowserDownload(url: String) = openBrowserWithUrl(url)

    override fun openBrowserWithUrl(url: String) = ui {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Pays a game order (a query string with the price in "coin"). When the balance covers it the
     * user confirms first; otherwise it goes straight to the backend, whose refusal goes back to
     * the page. The backend's answer reaches the page as gameCoinPayResult(answer); a cancel as
     * gameCoinPayResult({"errno":100,...}).
     */
    override fun gameCoinPay(params: String) = ui {
        try {
            // The scheme and host only give the builder a complete URL, so params can be read as a
            // query string. Example: "id=5&coin=300" gives needCoin 300; a balance of 500 then
            // shows the confirm dialog, while 200 sends the order to the backend at once. A
            // missing or non-numeric coin throws, is caught below and only logged, so the page
            // gets no gameCoinPayResult.
            val needCoin = HttpUrl.Builder().scheme("http").host("api.host.example").query(params)
                .build().queryParameter("coin")!!.toLong()
            val coin = UserInfoConfig.getInstance().coin.toLong()
            if (coin >= needCoin) {
                NotificationDialogUtil.createDialogWithText(activity,
                    ContextProvider.getString(R.string.exhange_yuanbao, needCoin), R.string.confirm, R.string.cancel,
                    { _, _ -> requestCoinPay(params) },
                    { _, _ -> payResult(JSONObject().put("errno", 100).put("msg", "订单取消").toString()) })
            } else {
                requestCoinPay(params)
            }
        } catch (e: Exception) {
            LogUtils.log("game", "gameCoinPay: $e")
        }
    }

    /**
     * The order string goes to the backend exactly as the page sent it, not the parsed price; the
     * subscription ends when owner is destroyed, so no result reaches a page that is gone.
     */
    private fun requestCoinPay(orderInfo: String) {
        UserApi.getInstance().coinPay(orderInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<String>(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<String>() {
                override fun onNext(t: String) = payResult(t)

                override fun onApiError(e: ApiException): Boolean {
                    // The refusal's raw answer goes to the page, and returning false still lets
                    // ApiObserver show its message as a toast.
                    payResult(e.response)
                    return false
                }
            })
    }

    /**
     * json is pasted into the script as it stands, so it must be a JSON object literal; it is
     * called only on the main thread, from the dialog or the observer.
     */
    private fun payResult(json: String) = webView.loadUrl("javascript:gameCoinPayResult($json)")

    override fun onEvent(event: String) = OperationHelper.build().onEvent(event)

    override fun refreshCoin(num: String) = ui { UserInfoConfig.getInstance().updateCoin(num) }

    override fun needLogin() = ui { ActivityJumpUtil.openLogin(activity, false) }

    override fun refreshBroadcastCard() = refreshPackage()

    override fun onEffectPreview(effectInfo: String) = ui { WebPayments.previewEffect(activity, effectInfo) }

    override fun mountPreview(userInfo: String) = onEffectPreview(userInfo)

    /**
     * Whoever listens for RefreshPackageEvent on EventBus does the actual refresh.
     */
    override fun refreshPackage() {
        val event = GameContentDialog.RefreshPackageEvent()
        event.refreshPackage = true
        EventBus.getDefault().post(event)
    }

    /** "1" when the app may use the camera, else "0". */
    override fun getCameraStatus(): String =
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) "1" else "0"

    companion object {
        /** fromType of the user pages opened from a web page. */
        const val FROM_WEB = 0
    }
}
