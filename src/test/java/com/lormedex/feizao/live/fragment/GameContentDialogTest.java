/*
 * Shows the game dialog over a real hosting activity and inspects its WebView through
 * Robolectric's shadow. The load must carry the game's URL and send its referer as the Referer
 * header. A call to closeWeb on the page bridge must then remove the dialog from the fragment
 * manager.
 */
package com.lormedex.feizao.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.live.model.LiveGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The half-screen game: loads with its referer, and the page's closeWeb closes it. */
@RunWith(RobolectricTestRunner.class)
public class GameContentDialogTest {
    @Test
    public void loadsTheGameWithItsRefererAndClosesOnCloseWeb() throws Exception {
        // UrlActivity opened on about:blank only serves as a host that has a support fragment
        // manager.
        UrlActivity host = Robolectric.buildActivity(UrlActivity.class,
                new Intent().putExtra(UrlActivity.EXTRA_URL, "about:blank")).setup().get();
        LiveGame game = new LiveGame();
        game.url = "http://127.0.0.1:1/h5/game/2";
        game.referer = "http://127.0.0.1:1/h5/";
        game.widthHeight = 0.75f;
        GameContentDialog.newInstance(game).show(host.getSupportFragmentManager(), "game");
        // Idling runs the pending fragment transaction, so the dialog and its WebView exist before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        GameContentDialog dialog = (GameContentDialog) host.getSupportFragmentManager().findFragmentByTag("game");
        ShadowWebView web = shadowOf((WebView) dialog.getDialog().findViewById(R.id.web_view));
        assertEquals(game.url, web.getLastLoadedUrl());
        assertEquals(game.referer, web.getLastAdditionalHttpHeaders().get("Referer"));

        Object bridge = web.getJavascriptInterface("gBridge");
        // closeWeb is looked up on the bridge's own class and made accessible, so it can be called
        // as the page's script would, whatever its visibility.
        Method closeWeb = bridge.getClass().getDeclaredMethod("closeWeb");
        closeWeb.setAccessible(true);
        closeWeb.invoke(bridge);
        // Idle again so any work posted by the call runs before the fragment is expected to be
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("game"));
    }
}
