/*
 * A full-width bottom popup of room management actions: kick, ban or unban, report and cancel. The
 * popup is its own click listener for all four items. The kick item and its divider are shown or
 * hidden together, either directly or from a type string. The ban label is rebuilt from the
 * current ban state and AppConfig.banTime.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.gj.basemodule.common.AppConfig;

/**
 * Manage popup that is its own click handler. Kick, ban and report clicks go to clickListener;
 * cancel only dismisses.
 */
public class LiveManagePopup extends PopupWindow implements View.OnClickListener {
    private TextView kickText;
    private View divider;
    private TextView bannedText;
    private TextView reportText;
    private View.OnClickListener clickListener;


    public LiveManagePopup(Context context) {
        super(context);
        // The layout is inflated with no parent, so its root size comes from the popup's width and
        // height set below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_live_manage, null);
        kickText = contentView.findViewById(R.id.dialog_tv_ti);
        divider = contentView.findViewById(R.id.dialog_line_1);
        bannedText = contentView.findViewById(R.id.dialog_tv_banned);
        reportText = contentView.findViewById(R.id.dialog_tv_report);
        kickText.setOnClickListener(this);
        bannedText.setOnClickListener(this);
        contentView.findViewById(R.id.dialog_tv_cancel).setOnClickListener(this);
        reportText.setOnClickListener(this);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focusable and outside-touchable both set, tapping outside the popup or pressing
        // back closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setAnimationStyle(R.style.popwindow_live_filter);
    }

    public void updateBanText(boolean isBanned) {
        if (!isBanned) {
            // When the user is not banned, the label shows AppConfig.banTime / 3600 before the
            // hours unit. When the user is banned, it shows the unban text instead.
            bannedText.setText("禁言" + AppConfig.getInstance().banTime / 3600 + "小时");
        } else {
            bannedText.setText("取消禁言");
        }
    }

    /**
     * 改变踢出按钮及分割线的可见度
     *
     * @param isVisible 是否可见
     */
    public void setKickAndDividerVisible(boolean isVisible) {
        // The divider always follows the kick item, so no stray line is left when kick is hidden.
        if (isVisible) {
            kickText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            kickText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * 根据类型改变显示状态
     *
     * @param type 类型
     */
    public void updateVisibilityByType(String type) {
        // Types 2, 6 and 7 show the kick item, and 3 hides it. Any other value, including null, leaves
        // the current state.
        if ("2".equals(type) || "6".equals(type)||"7".equals(type)) {
            kickText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else if ("3".equals(type)){
            kickText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_tv_ti || id == R.id.dialog_tv_banned || id == R.id.dialog_tv_report) {
            // The popup is dismissed before the listener runs, so the listener can open another
            // dialog without this one still on screen. The listener tells the actions apart by
            // v.getId().
            dismiss();
            // The listener is optional; without one, kick, ban and report clicks only dismiss.
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        } else if (id == R.id.dialog_tv_cancel) {
            dismiss();
        }
    }
}
