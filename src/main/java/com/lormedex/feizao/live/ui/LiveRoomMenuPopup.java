/*
 * The host's live room menu popup: share, manage, beauty, camera flip, PK, screen recording and
 * push quality items, with "new" dots for PK, recording and push quality. The one-argument
 * constructor looks up the views and shows each dot whose AppConfig flag is set. Hiding a dot
 * through its setter clears that flag, so a dot shows until it is hidden once. One click listener
 * is shared by all the text items, and toggle shows the popup at the bottom or closes it.
 */
package com.lormedex.feizao.live.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.ui.popup.BasePopupWindow;
import com.gj.basemodule.common.AppConfig;

/**
 * 直播间菜单弹窗
 */
public class LiveRoomMenuPopup extends BasePopupWindow {

    TextView shareText;
    TextView manageText;
    TextView beautyText;
    TextView reversalText;
    TextView pkText;
    ImageView pkNewDot;
    TextView recordScreenText;
    ImageView recordNewDot;
    View recordContainer;
    ImageView qualityNewDot;
    TextView pushQualityText;

    public LiveRoomMenuPopup(Activity activity) {
        // rootView is filled in by BasePopupWindow during the chained constructor, so the lookups
        // below must come after this call.
        this(activity, R.layout.view_live_room_menu);

        shareText = rootView.findViewById(R.id.tv_menu_share);
        manageText = rootView.findViewById(R.id.tv_menu_manage);
        beautyText = rootView.findViewById(R.id.tv_menu_beauty);
        reversalText = rootView.findViewById(R.id.tv_menu_reversal);
        pkText = rootView.findViewById(R.id.tv_menu_pk);
        pkNewDot = rootView.findViewById(R.id.iv_menu_pk_new);
        recordScreenText = rootView.findViewById(R.id.tv_menu_record_screen);
        recordNewDot = rootView.findViewById(R.id.iv_menu_record_new);
        recordContainer = rootView.findViewById(R.id.rlRecordContainer);
        qualityNewDot = rootView.findViewById(R.id.iv_menu_quality);
        pushQualityText = rootView.findViewById(R.id.tv_push_quality);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setAnimationStyle(R.style.popwindow_live_filter);

        // Dots are only ever turned on here. If a flag is false, the dot keeps the visibility it
        // has in the layout.
        if (AppConfig.getInstance().isShowPkPoint) {
            setPkDotVisible(true);
        }

        if (AppConfig.getInstance().isHostShowRecordPoint) {
            setRecordDotVisible(true);
        }
        if (AppConfig.getInstance().isShowPushQualityPoint) {
            setQualityDotVisible(true);
        }
    }

    /**
     * This constructor looks up no views, so the view fields stay null unless the one-argument
     * constructor is used.
     */
    public LiveRoomMenuPopup(Activity activity, int resource) {
        super(activity, resource);

    }

    /**
     * 设置点击事件
     */
    public void setOnMenuClickListener(View.OnClickListener clickListener) {
        // The listener goes only to the text items, not to the dots or recordContainer, so the
        // caller tells items apart by view id.
        shareText.setOnClickListener(clickListener);
        manageText.setOnClickListener(clickListener);
        beautyText.setOnClickListener(clickListener);
        reversalText.setOnClickListener(clickListener);
        pkText.setOnClickListener(clickListener);
        recordScreenText.setOnClickListener(clickListener);
        pushQualityText.setOnClickListener(clickListener);
    }

    /**
     * 未显示时从底部弹出，否则关闭
     */
    @Override
    public void toggle(View relyView) {
        if (!isShowing()) {
            showAtLocation(relyView, Gravity.BOTTOM, 0, 0);
            onPopupShown();
        }
        else {
            dismiss();
        }
    }

    /**
     * 美颜按钮是否可见
     */
    public void setBeautyVisible(boolean visible) {
        if (visible) {
            beautyText.setVisibility(View.VISIBLE);
        }
        else {
            beautyText.setVisibility(View.GONE);
        }
    }

    /**
     * PK按钮是否可见，隐藏时同时隐藏其小点
     */
    public void setPkVisible(boolean visible) {
        if (visible) {
            pkText.setVisibility(View.VISIBLE);
        }
        else {
            pkText.setVisibility(View.GONE);
            // Hiding PK also hides its dot but leaves the AppConfig PK flag set, so the dot can
            // come back the next time this popup is built.
            pkNewDot.setVisibility(View.GONE);
        }
    }

    /**
     * 录屏入口是否可见
     */
    public void setRecordContainerVisible(boolean visible) {
        if (visible) {
            recordContainer.setVisibility(View.VISIBLE);
        }
        else {
            recordContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 录屏小点是否可见，隐藏时记录到配置
     */
    public void setRecordDotVisible(boolean visible) {
        if (visible) {
            recordNewDot.setVisibility(View.VISIBLE);
        }
        else {
            recordNewDot.setVisibility(View.GONE);
            // Clearing the flag means later popups built through the one-argument constructor
            // start without the record dot.
            AppConfig.getInstance().updateIsHostRecordPoint(false);
        }
    }

    /**
     * PK小点是否可见，隐藏时记录到配置
     */
    public void setPkDotVisible(boolean visible) {
        if (visible) {
            pkNewDot.setVisibility(View.VISIBLE);
        }
        else {
            pkNewDot.setVisibility(View.GONE);
            // Clearing the flag means later popups start without the PK dot.
            AppConfig.getInstance().updateIsPkPoint(false);
        }
    }

    /**
     * 推流质量小点是否可见，隐藏时记录到配置
     */
    public void setQualityDotVisible(boolean visible) {
        if (visible) {
            qualityNewDot.setVisibility(View.VISIBLE);
        }
        else {
            qualityNewDot.setVisibility(View.GONE);
            // Hiding qualityNewDot also clears the stored flag, so the constructor will not show it
            // again.
            AppConfig.getInstance().updateIsShowPushQuality(false);
        }
    }

    private void onPopupShown() {
    }
}
