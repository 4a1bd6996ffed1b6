/*
 * Loads the room activity page in a GameWebView inside a bottom dialog half the screen's height.
 * The room id, social flag and type travel in the arguments bundle and are written into the page
 * url as query parameters. The page's script calls go through a JavascriptInterfaceProxy wrapping
 * WebJavascriptInterface, whose close callback dismisses the dialog allowing state loss.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gj.basemodule.common.WebConstants;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.jsbridge.JavascriptInterfaceProxy;
import com.lormedex.feizao.common.jsbridge.WebJavascriptInterface;
import com.lormedex.feizao.ui.GameWebView;

/**
 * A room's activity page in the lower half of the screen, with the "gBridge" calls of
 * WebJavascriptInterface (successClose closes the dialog).
 */
public class LiveHalfWebViewDialog extends DialogFragment {
    private static final String ARG_RID = "rid";
    private static final String ARG_SOCIAL = "social";
    private static final String ARG_TYPE = "type";

    private GameWebView webView;

    /**
     * @param isSocial opened from a voice (social) room
     * @param type     which activity page of the room
     */
    public static LiveHalfWebViewDialog newInstance(String rid, boolean isSocial, int type) {
        LiveHalfWebViewDialog dialog = new LiveHalfWebViewDialog();
        Bundle args = new Bundle();
        args.putString(ARG_RID, rid);
        args.putBoolean(ARG_SOCIAL, isSocial);
        args.putInt(ARG_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * False before the dialog exists or after it is gone, since getDialog returns null then.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The layout's root is the web view itself, so the cast holds only while that layout keeps
        // a GameWebView at its root.
        webView = (GameWebView) inflater.inflate(R.layout.dialog_live_half_web, container, false);
        webView.addJavascriptInterface(new JavascriptInterfaceProxy(new WebJavascriptInterface(
                requireActivity(), this, webView, null, this::dismissAllowingStateLoss)), "gBridge");
        // Example: rid 100, isSocial true and type 2 give the base url followed by
        // ?rid=100&social=1&type=2; a missing rid appears as the text null.
        webView.loadUrl(WebConstants.getFullWebMDomain(WebConstants.ROOM_ACTIVITY_WEB_URL)
                + "?rid=" + args.getString(ARG_RID) + "&social=" + (args.getBoolean(ARG_SOCIAL) ? 1 : 0)
                + "&type=" + args.getInt(ARG_TYPE));
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Width fills the screen and height is half the display height in pixels, so 1920 gives
        // 960.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels / 2);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onDestroyView() {
        // Destroyed before the superclass teardown, so the page stops together with the dialog.
        webView.destroy();
        super.onDestroyView();
    }
}
