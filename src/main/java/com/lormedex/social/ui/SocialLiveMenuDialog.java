package com.lormedex.social.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lormedex.feizao.live.model.LiveGame;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's "more" menu: one button per item (a tap reports the item's type and closes the menu), then
 * the room's games. Subclasses list the items.
 */
public abstract class SocialLiveMenuDialog extends DialogFragment {
    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    public interface OnGameSelectListener {
        void onGameSelect(LiveGame game);
    }

    private OnItemClickListener itemClickListener;
    private OnGameSelectListener gameSelectListener;
    private List<LiveGame> games = new ArrayList<>();

    /** The items: {type, text} pairs. */
    protected abstract List<Object[]> items();

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnGameSelectListener(OnGameSelectListener listener) {
        gameSelectListener = listener;
    }

    public void setGameList(List<LiveGame> games) {
        this.games = games == null ? new ArrayList<>() : games;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout menu = new LinearLayout(inflater.getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        for (Object[] item : items()) {
            int type = (Integer) item[0];
            addButton(menu, (String) item[1], v -> {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(type);
                }
            });
        }
        for (LiveGame game : games) {
            addButton(menu, game.name, v -> {
                dismiss();
                if (gameSelectListener != null) {
                    gameSelectListener.onGameSelect(game);
                }
            });
        }
        return menu;
    }

    private static void addButton(LinearLayout menu, String text, View.OnClickListener click) {
        Button button = new Button(menu.getContext());
        button.setText(text);
        button.setOnClickListener(click);
        menu.addView(button);
    }

    /** dialog with its arguments: the unread count, whether the room is playing, and its own flag. */
    protected static <T extends SocialLiveMenuDialog> T withArguments(T dialog, int unreadCount, boolean isRoomPlaying,
                                                                      String flag, boolean value) {
        Bundle args = new Bundle();
        args.putInt("unreadCount", unreadCount);
        args.putBoolean("isRoomPlaying", isRoomPlaying);
        args.putBoolean(flag, value);
        dialog.setArguments(args);
        return dialog;
    }

    /** Adds share (-1) and messages (0): "私信", with the unread count when there is one. */
    protected void addShareAndMessages(List<Object[]> items) {
        int unread = requireArguments().getInt("unreadCount");
        items.add(new Object[]{-1, "分享"});
        items.add(new Object[]{0, unread > 0 ? "私信(" + (unread > 99 ? "99+" : String.valueOf(unread)) + ")" : "私信"});
    }
}
