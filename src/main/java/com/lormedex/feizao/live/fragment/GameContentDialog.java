/*
 * Shows a LiveGame's url in a GameWebView inside a bottom dialog sized from the game's aspect
 * ratio. The game travels in the arguments bundle and is read again in both onCreateView and
 * onStart, so both see it after recreation. The page's gBridge calls go through GameBridge to a
 * WebJavascriptInterface built in onCreateView. That interface's close callback dismisses the
 * dialog, allowing state loss.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.jsbridge.WebJavascriptInterface;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.ui.GameWebView;

/**
 * A game in a dialog at the bottom of the room: full width, height from the game's widthHeight
 * (width / height). The page's "gBridge" offers closeWeb, refreshPackage and gameCoinPay, as in
 * the full-screen GameActivity.
 */
public class GameContentDialog extends DialogFragment {
    private static final String ARG_GAME = "game";

    private GameWebView webView;
    private WebJavascriptInterface bridge;

    /** Posted on EventBus when a game asks the app to reload the user's package. */
    public static class RefreshPackageEvent {
        public boolean refreshPackage;
    }

    public static GameContentDialog newInstance(LiveGame game) {
        GameContentDialog dialog = new GameContentDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GAME, game);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LiveGame game = requireArguments().getParcelable(ARG_GAME);
        View view = inflater.inflate(R.layout.dialog_game_content, container, false);
        webView = view.findViewById(R.id.web_view);
        // Only games that are not third-party get the own-game setup, and it runs before the
        // bridge and url are set.
        if (!game.isThird) {
            webView.initOwnGame();
        }
        // Must exist before the page loads, since GameBridge forwards to it.
        // dismissAllowingStateLoss lets a close from the page work even after state is saved.
        bridge = new WebJavascriptInterface(requireActivity(), this, webView, null, this::dismissAllowingStateLoss);
        webView.addJavascriptInterface(new GameBridge(), "gBridge");
        webView.setReferer(game.referer);
        webView.loadUrl(game.url);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LiveGame game = requireArguments().getParcelable(ARG_GAME);
        Window window = getDialog().getWindow();
        int width = getResources().getDisplayMetrics().widthPixels;
        // Height is width divided by widthHeight: a 1080-pixel-wide screen with widthHeight 1.5
        // gives 720 pixels, and the cast drops any fraction.
        window.setLayout(width, (int) (width / game.widthHeight));
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onDestroyView() {
        // Destroyed before the superclass tears down the view, so the page and its script calls
        // end with the dialog.
        webView.destroy();
        super.onDestroyView();
    }

    private class GameBridge {
        /**
         * Each method is annotated so the page's script can call it; arguments pass through
         * unchanged.
         */
        @JavascriptInterface
        public void closeWeb() {
            bridge.successClose();
        }

        @JavascriptInterface
        public void refreshPackage() {
            bridge.refreshPackage();
        }

        @JavascriptInterface
        public void gameCoinPay(String orderInfo) {
            bridge.gameCoinPay(orderInfo);
        }
    }
}
