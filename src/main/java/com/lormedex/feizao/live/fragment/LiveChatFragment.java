/*
 * Keeps a room's chat as a vertical LinearLayout of TextViews inside a ScrollView. Callers first
 * build a styled CharSequence with one of the build methods, then pass it to appendMessage, which
 * adds a line and scrolls to the bottom. Chat and user lines start with a coloured, clickable name
 * span. The span reports the tapped user to the current IClickUserName, read at tap time.
 */
package com.lormedex.feizao.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lormedex.feizao.listener.IClickUserName;
import com.lormedex.social.viewmodel.ChatMessage;

/**
 * The chat list of a live room: system and user messages, one line each, newest at the bottom.
 * A tapped nickname goes to the {@link IClickUserName} listener.
 */
public class LiveChatFragment extends Fragment {
    /**
     * ARGB colours: the system colour covers whole system lines, the name colour covers nicknames,
     * and the new colour covers the text of new or high-level messages.
     */
    private static final int SYSTEM_COLOR = Color.parseColor("#FFFFD24D");
    private static final int NAME_COLOR = Color.parseColor("#FF8FD3FF");
    private static final int NEW_COLOR = Color.parseColor("#FFFF8A65");

    /**
     * Read when a name is tapped, not when the message is built, so setClickUserNameListener also
     * affects lines already shown.
     */
    private IClickUserName clickUserNameListener;
    private Object chatListener;
    private boolean isGuest;
    private boolean socialRoom;
    private ScrollView scrollView;
    private LinearLayout list;

    public static LiveChatFragment newInstance(IClickUserName listener, boolean isGuest) {
        LiveChatFragment fragment = new LiveChatFragment();
        fragment.clickUserNameListener = listener;
        fragment.isGuest = isGuest;
        return fragment;
    }

    public void setClickUserNameListener(IClickUserName listener) {
        clickUserNameListener = listener;
    }

    public void setChatListener(Object listener) {
        chatListener = listener;
    }

    public void setSocialRoom(boolean socialRoom) {
        this.socialRoom = socialRoom;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built in code; list and scrollView stay null until this runs, which
        // appendMessage checks.
        scrollView = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        return scrollView;
    }

    /** Adds a message at the bottom (nothing before the view exists). */
    public void appendMessage(CharSequence message) {
        // Messages sent before onCreateView, and null ones, are dropped, not queued.
        if (list == null || message == null) {
            return;
        }
        TextView line = new TextView(list.getContext());
        line.setTextColor(Color.WHITE);
        line.setText(message);
        // Lets ClickableSpans in the text receive taps.
        line.setMovementMethod(LinkMovementMethod.getInstance());
        list.addView(line);
        // Posted so the scroll runs after the new line has been laid out; scrolling at once would
        // stop short of it.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    public CharSequence buildSystemMessage(CharSequence text) {
        // A null text gives an empty builder, and the colour span covers length 0.
        SpannableStringBuilder out = new SpannableStringBuilder(text == null ? "" : text);
        out.setSpan(new ForegroundColorSpan(SYSTEM_COLOR), 0, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return out;
    }

    /** A chat message; {@code highLevel} users' texts are drawn in the highlight colour. */
    public CharSequence buildChatMessage(boolean highLevel, ChatMessage message) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        appendName(out, message.getNickname(), message.getUid(), message.getAvatar(), message.getType());
        // A recipient is added only when it has a name and its id is not the string "0". With toId
        // "0" and a non-empty toNickname, no recipient is shown.
        if (!TextUtils.isEmpty(message.getToNickname()) && !"0".equals(message.getToId())) {
            out.append(" @").append(message.getToNickname());
        }
        out.append(": ");
        // Marks where the message text begins, so the colour covers only the text and not the name
        // or recipient.
        int start = out.length();
        out.append(message.getMsg());
        // A high-level sender and a message flagged new get the same colour.
        if (highLevel || message.isNew()) {
            out.setSpan(new ForegroundColorSpan(NEW_COLOR), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }

    /** A user's action line: nickname then {@code text}. */
    public CharSequence buildUserMessage(boolean isNew, String uid, String nickname, String type, String level,
                                         Object badge, String text, String medalsJson, Object car, String guardType,
                                         Object extra) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        // No avatar is passed, so a tap on this name reports a null avatar.
        appendName(out, nickname, uid, null, type);
        int start = out.length();
        out.append(text == null ? "" : text);
        if (isNew) {
            out.setSpan(new ForegroundColorSpan(NEW_COLOR), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }

    private void appendName(SpannableStringBuilder out, String nickname, String uid, String avatar, String type) {
        int start = out.length();
        // An empty or null nickname falls back to the uid; String.valueOf turns a null uid into
        // the text null.
        out.append(TextUtils.isEmpty(nickname) ? String.valueOf(uid) : nickname);
        // nickname, uid, avatar and type are captured in the span, so a tap reports the values
        // from when the message was built.
        out.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (clickUserNameListener != null) {
                    clickUserNameListener.onClick(nickname, uid, avatar, type);
                }
            }
        }, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A foreground span over the same range colours the name on top of the clickable span.
        out.setSpan(new ForegroundColorSpan(NAME_COLOR), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
