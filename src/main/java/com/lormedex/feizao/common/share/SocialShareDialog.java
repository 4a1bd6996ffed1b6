/*
 * Shows a single share button. A tap builds a plain-text ACTION_SEND intent from the entity, opens
 * the system chooser with the entity's title, notifies the listener and closes the dialog. The
 * entity must be set through newInstance before the view is created, because the click handler
 * reads it. The listener is optional and can be set at any time before the tap.
 */
package com.lormedex.feizao.common.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Shares a room: hands the share text (title and link) to the system's share sheet, then tells the
 * listener.
 */
public class SocialShareDialog extends DialogFragment {

    /** What a share is: its title and link. */
    public static class ShareEntity {
        public String title;
        public String url;

        public ShareEntity(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    /** Told when a share was handed over (platform / channel unknown with the system sheet). */
    public abstract static class OnShareListener {
        public void onFinish(String platformName, String channelName, String channelId) {
        }
    }

    /**
     * Read on each tap, so the title and url are taken as they are at that moment.
     */
    private ShareEntity entity;
    private OnShareListener listener;

    public static SocialShareDialog newInstance(ShareEntity entity, boolean isNeedShareImg, boolean isSocial, boolean isVideo) {
        SocialShareDialog dialog = new SocialShareDialog();
        dialog.entity = entity;
        return dialog;
    }

    public void setShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button share = new Button(inflater.getContext());
        share.setText("分享");
        share.setOnClickListener(v -> {
            // The shared text is the title, one space, then the url. A null title or url shows up
            // as the word null through string concatenation.
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, entity.title + " " + entity.url);
            startActivity(Intent.createChooser(send, entity.title));
            // Told right after the chooser starts, before the user picks a target, and always with
            // three nulls because the chooser reports no choice.
            if (listener != null) {
                listener.onFinish(null, null, null);
            }
            dismiss();
        });
        return share;
    }
}
