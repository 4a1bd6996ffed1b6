/*
 * Rebuilds a panel with one button per entry of EMOJIS, then a delete button last. Each click
 * reaches whatever listener is set at the time of the click, so the listener can be attached after
 * construction. A picked emoji is delivered as a SpannableString of its bracketed code text.
 */
package com.lormedex.feizao.emoji;

import android.app.Activity;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Fills an emoji panel: one button per emoji (written as its "[name]" code) and a delete button.
 */
public class EmojiPanelHelper {
    static final String[] EMOJIS = {"[微笑]", "[大笑]", "[害羞]", "[大哭]", "[鼓掌]", "[爱心]"};

    public interface EmojiSelectListener {
        void onEmojiSelect(SpannableString emoji);

        void onDelete();
    }

    private EmojiSelectListener listener;

    public EmojiPanelHelper(Activity activity, ViewGroup panel) {
        // Clearing first means a second helper built on the same panel replaces the buttons
        // instead of adding a second set.
        panel.removeAllViews();
        for (String code : EMOJIS) {
            Button emoji = new Button(activity);
            emoji.setText(code);
            emoji.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEmojiSelect(new SpannableString(code));
                }
            });
            panel.addView(emoji);
        }
        Button delete = new Button(activity);
        delete.setText("⌫");
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete();
            }
        });
        panel.addView(delete);
    }

    public void setOnEmojiSelectListener(EmojiSelectListener listener) {
        this.listener = listener;
    }
}
