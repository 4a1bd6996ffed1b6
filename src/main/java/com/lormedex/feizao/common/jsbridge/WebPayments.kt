package com.lormedex.feizao.common.jsbridge

import android.app.Activity
import com.lormedex.feizao.R
import tv.guojiang.core.util.ContextProvider

/**
 * The H5 pages' calls that need a payment, WeChat or effect SDK. None of those SDKs is in this
 * build, so each call tells the user it can't be done here; nothing is paid.
 */
object WebPayments {
    private fun unavailable() = ContextProvider.showToast(R.string.web_sdk_unavailable)

    fun alipay(activity: Activity, payId: String) = unavailable()
    fun qqPay(activity: Activity, orderNo: String) = unavailable()
    fun unionPay(activity: Activity, money: String) = unavailable()
    fun wechatPay(activity: Activity, orderNo: String) = unavailable()
    fun wechatPayMoney(activity: Activity, money: String) = unavailable()
    fun alipayMoney(activity: Activity, money: String) = unavailable()
    fun alipayCertify(activity: Activity) = unavailable()
    fun wechatFollowPublic(activity: Activity) = unavailable()
    fun wechatAuthorize(activity: Activity) = unavailable()
    fun previewEffect(activity: Activity, info: String) = unavailable()
}
