/*
 * Runs the web page's payment and account-binding requests. Each backend step goes through run,
 * which subscribes on the io scheduler, delivers on the main thread and stops when the activity is
 * destroyed. The blocking Alipay SDK calls sit inside the stream's map, so they also run off the
 * main thread. Results reach the user only as toasts, and backend errors get ApiObserver's default
 * handling.
 */
package com.lormedex.feizao.common.jsbridge

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.lormedex.feizao.R
import com.lormedex.feizao.common.ThirdPartyKeys
import com.lormedex.feizao.common.rx.ApiObserver
import com.lormedex.feizao.user.api.UserApi
import com.lormedex.feizao.user.model.AlipayData
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.unionpay.UPPayAssistEx
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import tv.guojiang.core.util.ContextProvider

/**
 * The H5 pages' calls that go through a payment, WeChat, QQ or effect SDK. Alipay and UnionPay
 * orders are made at the backend and handed to the SDK; WeChat and QQ calls need that app on the
 * phone first. The outcome is told to the user.
 */
object WebPayments {
    private fun toast(resId: Int) = ContextProvider.showToast(resId)

    /**
     * done runs only on success; errors fall to ApiObserver's defaults, which toast a refusal or
     * network failure, and nothing runs once the activity is destroyed.
     */
    private fun <T> run(activity: FragmentActivity, work: Observable<T>, done: (T) -> Unit) {
        work.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<T>(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<T>() {
                override fun onNext(t: T) = done(t)
            })
    }

    /**
     * Only a resultStatus of exactly "9000" counts as success; a missing key or any other value is
     * a failure.
     */
    private fun paid(result: Map<String, String>) = result["resultStatus"] == "9000"

    private fun alipayOrder(activity: FragmentActivity, order: Observable<AlipayData>) =
        run(activity, order.map { PayTask(activity).payV2(it.orderInfo, true) }) {
            toast(if (paid(it)) R.string.web_pay_done else R.string.web_pay_failed)
        }

    fun alipay(activity: FragmentActivity, payId: String) = alipayOrder(activity, UserApi.getInstance().getAlipayPayment(payId))

    fun alipayMoney(activity: FragmentActivity, money: String) = alipayOrder(activity, UserApi.getInstance().getAlipayMoney(money))

    /** Binds the user's Alipay account: authorize with Alipay, then have the backend certify it. */
    fun alipayCertify(activity: FragmentActivity) =
        run(activity, UserApi.getInstance().getAlipayConfig().map { AuthTask(activity).authV2(it.authInfo, true) }) {
            // The authorization uses the same success status as a payment; its result string goes
            // to the backend, or an empty string when the key is absent.
            if (paid(it)) {
                run(activity, UserApi.getInstance().certifyAlipay(it["result"] ?: "")) { toast(R.string.web_pay_done) }
            } else {
                toast(R.string.web_pay_failed)
            }
        }

    fun unionPay(activity: FragmentActivity, money: String) =
        run(activity, UserApi.getInstance().getUnionPayParam(money)) {
            // The backend's answer is a JSON string, and its data.tn is handed to the UnionPay
            // plugin; only a missing plugin is reported here.
            val tn = JSONObject(it).getJSONObject("data").getString("tn")
            if (UPPayAssistEx.startPay(activity, null, null, tn, "00") == UPPayAssistEx.PLUGIN_NOT_FOUND) {
                toast(R.string.web_unionpay_missing)
            }
        }

    private fun wechat(activity: FragmentActivity) =
        WXAPIFactory.createWXAPI(activity, ThirdPartyKeys.weixinAppId).isWXAppInstalled.also {
            if (!it) toast(R.string.web_wechat_missing)
        }

    fun wechatPay(activity: FragmentActivity, orderNo: String) {
        wechat(activity)
    }

    fun wechatPayMoney(activity: FragmentActivity, money: String) {
        wechat(activity)
    }

    fun wechatFollowPublic(activity: FragmentActivity) {
        wechat(activity)
    }

    fun wechatAuthorize(activity: FragmentActivity) {
        wechat(activity)
    }

    fun qqPay(activity: FragmentActivity, orderNo: String) {
        if (!OpenApiFactory.getInstance(activity, ThirdPartyKeys.qqAppId).isMobileQQInstalled) {
            toast(R.string.web_qq_missing)
        }
    }

    /** Effects are drawn by the effect engine, which this build doesn't have. */
    fun previewEffect(activity: FragmentActivity, info: String) = toast(R.string.web_sdk_unavailable)
}
