/*
 * Holds customer-service and third-party sharing keys as interface constants. The literal ones are
 * compile-time constants; the others are read from string resources through FeizaoApp.appContext
 * when the interface first initializes. appContext must therefore be set before any of them is
 * read.
 */
package com.lormedex.feizao.common;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;

public interface ThirdPartyKeys {

    /**
     * 联系客服secretKey
     */
    String secretKey = "YOUR_SECRET_KEY";

    String qqAppIdFixed = "YOUR_QQ_APP_ID"; //腾讯QQ Id

    /**
     * 微信Id
     */
    String weixinAppId = FeizaoApp.appContext.getString(R.string.weixin_appid);

    /**
     * 微信appSecret
     */
    String weixinAppSecret = FeizaoApp.appContext.getString(R.string.weixin_appsecret);

    /**
     * QQ Id
     */
    String qqAppId = FeizaoApp.appContext.getString(R.string.qq_appid);

    /**
     * QQ App Key
     */
    String qqAppKey = FeizaoApp.appContext.getString(R.string.qq_appkey);

    /**
     * 新浪渠道Id
     */
    String sinaAppId = FeizaoApp.appContext.getString(R.string.sina_appid);

    /**
     * 新浪 App Key
     */
    String sinaAppKey = FeizaoApp.appContext.getString(R.string.sina_appkey);


}
