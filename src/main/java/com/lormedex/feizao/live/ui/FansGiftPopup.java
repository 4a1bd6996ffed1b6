/*
 * A bottom popup that shows a fans medal image, a gift image and a "name xN" label, and limits
 * itself to once a day. The last shown date is kept in AppConfig, where needsShowToday reads it
 * and tryMarkShown writes today's date. The medalEnabled flag takes part in that daily check.
 * Callers call tryMarkShown before bindGift and toggle, so the date is only recorded when the
 * popup is due.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.fansmedal.model.LiveFansGift;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.utils.DateUtils;
import tv.guojiang.core.util.ContextProvider;
import com.lormedex.feizao.utils.DensityUtils;

/**
 * 粉丝礼物弹出窗
 */
public class FansGiftPopup extends PopupWindow {

    private View contentView;
    private Context context;
    private boolean medalEnabled = false;

    ImageView medalImage;

    ImageView giftImage;

    TextView giftNameText;

    Button cancelButton;

    // ====== 初始化 ======

    public FansGiftPopup(Context context) {
        super(context);
        this.context = context;

        this.contentView = LayoutInflater.from(context).inflate(R.layout.ppw_get_fans_gift, null);
        setContentView(contentView);

        medalImage = contentView.findViewById(R.id.ivFansMedal);
        giftImage = contentView.findViewById(R.id.iv_fans_gift);
        giftNameText = contentView.findViewById(R.id.tv_fans_gift_name);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        // The popup is full width and 300dp tall. Because outside touches are not handled, it
        // closes only through the cancel button or toggle.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DensityUtils.dpToPx(300));
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.Popup_Animation_ShowHidden);
    }

    // ====== Event handler ======

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * 需要弹出时记录今天已弹出，每天仅弹出一次
     *
     * @return true 代表今天需要弹出并已记录，false代表无需弹出
     */
    public boolean tryMarkShown() {
        // Checking and recording happen together, so a second call on the same day returns false.
        // The date is stored in DateUtils.formatDate form, which is the form needsShowToday parses
        // back.
        if (needsShowToday()) {
            String today = DateUtils.formatDate(DateUtils.getCurrentDate());
            AppConfig.getInstance().updateFansMedalShowDate(today);
            return true;
        }
        return false;
    }

    /**
     * 今天是否需要弹出提示框
     *
     * @return true 代表需要弹出
     */
    public boolean needsShowToday() {
        // A missing or blank stored date always means show, whatever medalEnabled is. Otherwise
        // the result is true only when the stored date is not today and medalEnabled is true.
        // Example: stored yesterday with the medal enabled gives true, and stored today or with
        // the medal disabled gives false.
        return (AppConfig.getInstance().fansMedalShowDate == null) ||
                ("".equals(AppConfig.getInstance().fansMedalShowDate)) ||
                !(DateUtils.isSameDay(DateUtils.getCurrentDate(), DateUtils.parseDate(AppConfig.getInstance().fansMedalShowDate))
                        || !medalEnabled);
    }

    /**
     * 将数据展示到表单上
     *
     * @param gift 粉丝礼物数据
     */
    public void bindGift(LiveFansGift gift) {
        // The medal URL is made by plain concatenation of AppConfig.usermodel_base and medalPic,
        // while giftImage is used as given.
        ImageLoader.getInstance().loadImage(context, medalImage, AppConfig.getInstance().usermodel_base + gift.medalPic);
        ImageLoader.getInstance().loadImage(context, giftImage, gift.giftImage);
        // Example: giftName "Rose" with count 3 shows "Rose x3".
        giftNameText.setText(gift.giftName + " x" + gift.count );
    }

    /**
     * 未显示时从底部弹出，否则关闭
     */
    public void toggle(View v) {
        if (!isShowing()) {
            showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        else {
            dismiss();
        }
    }

    public boolean isMedalEnabled() {
        return medalEnabled;
    }

    public void setMedalEnabled(boolean medalEnabled) {
        this.medalEnabled = medalEnabled;
    }
}
