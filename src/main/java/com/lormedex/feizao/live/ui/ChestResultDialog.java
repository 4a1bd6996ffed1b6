/*
 * A chest-draw result dialog whose look is fixed at construction by chestType: 1 and 2 pick their
 * own layouts and drawables, and any other value picks the default. Each call to showResult
 * switches between the win panel (susLayout) and the lose text (noMsgText). It also sets the
 * background, title string and title color, renders resultHtml into whichever text view is
 * visible, and shows the dialog if it is not already open. The send button only closes the dialog.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lormedex.feizao.R;
import com.gj.basemodule.ui.dialog.AppDialog;

public class ChestResultDialog extends AppDialog {

    private Context context;

    private int chestType;

    TextView titleText;
    TextView noMsgText;
    TextView sendButton;
    LinearLayout susLayout;
    RelativeLayout resultLayout;
    TextView resultNameText;

    public ChestResultDialog(int chestType, @NonNull Context context) {
        super(context, R.style.base_dialog);
        this.context = context;
        this.chestType = chestType;
        // Each of the three layouts must contain every id looked up below, because the lookups run
        // after setContentView against whichever layout was chosen.
        if (chestType == 1) {
            setContentView(R.layout.dialog_chest_result_year);// 年度样式
        } else if (chestType == 2) {// 情人节样式
            setContentView(R.layout.dialog_chest_result_love);
        } else {
            setContentView(R.layout.dialog_chest_result);// 默认样式
        }
        titleText = findViewById(R.id.tv_chest_title);
        noMsgText = findViewById(R.id.tv_chest_no_msg);
        sendButton = findViewById(R.id.btn_send_chest);
        susLayout = findViewById(R.id.ly_sus);
        resultLayout = findViewById(R.id.ry_chest_result);
        resultNameText = findViewById(R.id.tv_result_name);
        // Clicking send only dismisses the dialog; it passes nothing back to a caller.
        sendButton.setOnClickListener(view -> onSendClick(view));
    }

    private void onSendClick(View v) {
        close();
    }

    public void close() {
        dismiss();
    }

    public int getType() {
        return chestType;
    }

    /**
     * 显示抽奖结果 显示对话框
     *
     * @param isWinning  是否中奖
     * @param resultHtml 要显示的HTML文本
     */
    public void showResult(boolean isWinning, String resultHtml) {
        if (isWinning) {// 中奖
            susLayout.setVisibility(View.VISIBLE);
            noMsgText.setVisibility(View.GONE);
            // Example: chestType 2 with a win gives bg_live_ndhb_win_love, while a chestType of 0
            // or 5 falls through to bg_live_chest_winning.
            int bgResId = chestType == 1 ? R.drawable.bg_live_ndhb_win :
                    chestType == 2 ? R.drawable.bg_live_ndhb_win_love : R.drawable.bg_live_chest_winning;
            resultLayout.setBackgroundResource(bgResId);
            titleText.setText(R.string.live_chest_result_congrats);
            // resultHtml is parsed as HTML in both branches, so markup in it is rendered rather
            // than shown as text.
            resultNameText.setText(Html.fromHtml(resultHtml));
            // Only types 1 and 2 set a title color, and both branches set it for them, so a later
            // call never keeps the previous call's color. Other types keep the color from the
            // layout.
            if (chestType == 1) {
                titleText.setTextColor(Color.parseColor("#FFBF44"));
            } else if (chestType == 2) {
                titleText.setTextColor(Color.parseColor("#FF4444"));
            }
        } else {// 没有中奖
            susLayout.setVisibility(View.GONE);
            noMsgText.setVisibility(View.VISIBLE);
            int bgResId = chestType == 1 ? R.drawable.bg_live_ndhb_sorry :
                    chestType == 2 ? R.drawable.bg_live_ndhb_sorry_love : R.drawable.bg_live_chest_sorry;
            resultLayout.setBackgroundResource(bgResId);
            titleText.setText(R.string.live_chest_result_no);
            noMsgText.setText(Html.fromHtml(resultHtml));
            if (chestType == 1) {
                titleText.setTextColor(Color.parseColor("#FFFFFF"));
            } else if (chestType == 2) {
                titleText.setTextColor(Color.parseColor("#560000"));
            }
        }
        // This guard lets showResult be called again on an open dialog to update its content
        // without calling show a second time.
        if (!isShowing()) {
            show();
        }
    }

}
