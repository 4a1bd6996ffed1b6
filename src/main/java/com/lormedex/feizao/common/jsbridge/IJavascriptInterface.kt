/*
 * Declares the calls a web page can make into the app through a WebView bridge. Each is marked
 * with @JavascriptInterface, so the WebView exposes it to page scripts once an implementing object
 * is registered. Every argument arrives as a String, so structured data such as share info, user
 * info or payment parameters reaches the implementer as text to parse. getCameraStatus is the only
 * member that hands a value back to the script; all the others return nothing.
 * JavascriptInterfaceProxy implements this contract by forwarding each call to another
 * implementation.
 */
package com.lormedex.feizao.common.jsbridge

import android.webkit.JavascriptInterface
import org.json.JSONException

/**
 * The WebView runs these methods on its own bridge thread, not the main thread, so an implementer
 * has to post any UI work to the main looper.
 */
interface IJavascriptInterface {

    /**
     * 打开房间
     */
    @JavascriptInterface
    fun roomDetail(rid: String)

    /**
     * 用户详情页
     */
    @JavascriptInterface
    fun userDetail(uid: String)

    /**
     * 自己个人信息页
     */
    @JavascriptInterface
    fun userEdit()

    /**
     * 设置右上角按钮
     */
    @JavascriptInterface
    fun changeMenuButton(title: String, url: String)

    /**
     * 隐藏右上角按钮
     */
    @JavascriptInterface
    fun hideRightMenuButton()

    /**
     * h5页面设置分享的内容
     */
    @JavascriptInterface
    fun setShareData(shareInfo: String)

    /**
     * 关闭h5页面
     */
    @JavascriptInterface
    fun successClose()

    /**
     * 打开分享
     */
    @JavascriptInterface
    fun onShare()

    /**
     * 支付宝支付
     */
    @JavascriptInterface
    fun alipay(payId: String)

    /**
     * qq钱包支付
     */
    @JavascriptInterface
    fun qqPay(orderNo: String)

    /**
     * 第三方支付
     *
     * @param money 金额
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun startChinaPayOrder(money: String)

    /**
     * 开始支付
     */
    @JavascriptInterface
    fun toPay(orderNo: String)

    /**
     * 通知更新个人信息
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun updateMyInfo(userInfo: String)


    /**
     *     打开web页面
     */
    @JavascriptInterface
    fun toUrl(url: String)

    /**
     *  打开浏览器下载
     */
    @JavascriptInterface
    fun toBrowserDownload(url: String)


    /**
     * 关注微信公众号
     */
    @JavascriptInterface
    fun toWeiXinBindPublic()

    /**
     * 微信授权
     */
    @JavascriptInterface
    fun toWeiXinAuthorize()


    /**
     * 用浏览器打开链接
     */
    @JavascriptInterface
    fun openBrowserWithUrl(url: String)

    /**
     * 游戏币充值
     *
     * @param params 支付参数
     */
    @JavascriptInterface
    fun gameCoinPay(params: String)

    @JavascriptInterface
    fun wUGF5WithPrivateMsg(money: String)

    @JavascriptInterface
    fun aUGF5WithPrivateMsg(money: String)

    @JavascriptInterface
    fun bindAUGF5()

    /**
     * 上报事件
     */
    @JavascriptInterface
    fun onEvent(event: String)

    /**
     * 刷新钱包余额
     */
    @JavascriptInterface
    fun refreshCoin(num: String)

    /**
     * 需要登录
     */
    @JavascriptInterface
    fun needLogin()

    /**
     * 进入个人档
     */
    @JavascriptInterface
    fun goPersonInfo(uid: String)

    /**
     * 后退
     */
    @JavascriptInterface
    fun goBack()

    /**
     * 刷新广播卡
     */
    @JavascriptInterface
    fun refreshBroadcastCard()

    /**
     * 预览特效
     */
    @JavascriptInterface
    fun onEffectPreview(effectInfo: String)

    /**
     * 预览坐骑
     */
    @JavascriptInterface
    fun mountPreview(userInfo: String)

    /**
     * 刷新整个包裹的数据
     */
    @JavascriptInterface
    fun refreshPackage()

    /**
     * @return 相机权限状态
     */
    @JavascriptInterface
    fun getCameraStatus(): String
}
