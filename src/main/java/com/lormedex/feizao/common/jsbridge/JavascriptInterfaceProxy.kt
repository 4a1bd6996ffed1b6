/*
 * Wraps another IJavascriptInterface and forwards every bridge call to it unchanged. The object
 * handed to the WebView can therefore stay the same while the behaviour lives in the delegate.
 * Each override passes its arguments straight through and returns the delegate's result where
 * there is one. Any exception the delegate throws propagates to the caller. No state is kept
 * besides the delegate reference.
 */
package com.lormedex.feizao.common.jsbridge

import android.webkit.JavascriptInterface
import org.json.JSONException

/**
 * The delegate is set once at construction and cannot be swapped later, since it is a private val.
 */
class JavascriptInterfaceProxy(private val delegate: IJavascriptInterface) : IJavascriptInterface {
    @JavascriptInterface
    override fun roomDetail(rid: String) {
        delegate.roomDetail(rid)
    }

    @JavascriptInterface
    override fun userDetail(uid: String) {
        delegate.userDetail(uid)
    }

    @JavascriptInterface
    override fun userEdit() {
        delegate.userEdit()
    }

    @JavascriptInterface
    override fun changeMenuButton(title: String, url: String) {
        delegate.changeMenuButton(title, url)
    }

    @JavascriptInterface
    override fun hideRightMenuButton() {
        delegate.hideRightMenuButton()
    }

    @JavascriptInterface
    override fun setShareData(shareInfo: String) {
        delegate.setShareData(shareInfo)
    }

    @JavascriptInterface
    override fun successClose() {
        delegate.successClose()
    }

    @JavascriptInterface
    override fun onShare() {
        delegate.onShare()
    }

    @JavascriptInterface
    override fun alipay(payId: String) {
        delegate.alipay(payId)
    }

    @JavascriptInterface
    override fun qqPay(orderNo: String) {
        delegate.qqPay(orderNo)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    override fun startChinaPayOrder(money: String) {
        delegate.startChinaPayOrder(money)
    }

    @JavascriptInterface
    override fun toPay(orderNo: String) {
        delegate.toPay(orderNo)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    override fun updateMyInfo(userInfo: String) {
        delegate.updateMyInfo(userInfo)
    }

    @JavascriptInterface
    override fun toUrl(url: String) {
        delegate.toUrl(url)
    }

    @JavascriptInterface
    override fun toBrowserDownload(url: String) {
        delegate.toBrowserDownload(url)
    }

    @JavascriptInterface
    override fun toWeiXinBindPublic() {
        delegate.toWeiXinBindPublic()
    }

    @JavascriptInterface
    override fun toWeiXinAuthorize() {
        delegate.toWeiXinAuthorize()
    }

    @JavascriptInterface
    override fun openBrowserWithUrl(url: String) {
        delegate.openBrowserWithUrl(url)
    }

    @JavascriptInterface
    override fun gameCoinPay(params: String) {
        delegate.gameCoinPay(params)
    }

    @JavascriptInterface
    override fun wUGF5WithPrivateMsg(money: String) {
        delegate.wUGF5WithPrivateMsg(money)
    }

    @JavascriptInterface
    override fun aUGF5WithPrivateMsg(money: String) {
        delegate.aUGF5WithPrivateMsg(money)
    }

    @JavascriptInterface
    override fun bindAUGF5() {
        delegate.bindAUGF5()
    }

    @JavascriptInterface
    override fun onEvent(event: String) {
        delegate.onEvent(event)
    }

    @JavascriptInterface
    override fun refreshCoin(num: String) {
        delegate.refreshCoin(num)
    }

    @JavascriptInterface
    override fun needLogin() {
        delegate.needLogin()
    }

    @JavascriptInterface
    override fun goPersonInfo(uid: String) {
        delegate.goPersonInfo(uid)
    }

    @JavascriptInterface
    override fun goBack() {
        delegate.goBack()
    }

    @JavascriptInterface
    override fun refreshBroadcastCard() {
        delegate.refreshBroadcastCard()
    }

    @JavascriptInterface
    override fun onEffectPreview(effectInfo: String) {
        delegate.onEffectPreview(effectInfo)
    }

    @JavascriptInterface
    override fun mountPreview(userInfo: String) {
        delegate.mountPreview(userInfo)
    }

    @JavascriptInterface
    override fun refreshPackage() {
        delegate.refreshPackage()
    }

    @JavascriptInterface
    override fun getCameraStatus(): String {
        return delegate.getCameraStatus()
    }
}
