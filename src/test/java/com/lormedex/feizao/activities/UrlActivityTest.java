/*
 * Opens UrlActivity on a page served by the local backend and checks that the web view loaded
 * exactly that URL. It then calls the bridge object registered as "gBridge" directly, as page
 * script would, to start a recharge order. The payment ends unpaid, so the screen must toast
 * web_pay_failed.
 */
package com.lormedex.feizao.activities;

import static com.lormedex.feizao.AppTests.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.jsbridge.JavascriptInterfaceProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class UrlActivityTest {
    private Backend backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A page's Alipay recharge: the order is made at the backend, the Alipay stand-in leaves it unpaid. */
    @Test
    public void pageRechargeOrderReachesAlipayAndEndsUnpaid() throws Exception {
        backend = Backend.startForTests();
        State.User user = backend.state.createUser("payer", "pw");
        signIn(user);
        String url = backend.baseUrl() + "/h5/recharge";
        UrlActivity activity = Robolectric.buildActivity(UrlActivity.class,
                new Intent().putExtra(UrlActivity.EXTRA_URL, url)).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_view));
        assertEquals(url, web.getLastLoadedUrl());

        ((JavascriptInterfaceProxy) web.getJavascriptInterface("gBridge")).aUGF5WithPrivateMsg("30");
        // The bridge call runs on the test thread, and its result comes back through the main
        // looper. The loop polls for up to 250 rounds of 20 ms, about five seconds, until any
        // toast appears, and the assertion then checks its text.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.web_pay_failed), ShadowToast.getTextOfLatestToast());
    }
}
