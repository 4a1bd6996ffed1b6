/*
 * Binds each RoomManager row of a multitype list. It shows the nickname and avatar and wires the
 * remove button to removeRoomManager. The request is disposed when the activity reaches
 * ON_DESTROY, so a late answer does not reach a destroyed screen. On success the binder reports
 * the row's current adapter position through OnRemoveListener, and the list's owner removes the
 * item itself.
 */
package com.lormedex.feizao.live.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.rx.ApiObserver;
import com.lormedex.feizao.live.manager.LiveApi;
import com.lormedex.feizao.live.model.RoomManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import me.drakeet.multitype.ItemViewBinder;
import tv.guojiang.core.network.response.ApiResponse;

/**
 * A row of the room's managers list: avatar, nickname and a remove button that takes the manager's
 * rights away, then tells the list to drop the row.
 */
public class LiveRoomManagerItemBinder extends ItemViewBinder<RoomManager, LiveRoomManagerItemBinder.Holder> {

    /**
     * Receives the adapter position of the row whose manager was removed. The implementer must
     * drop that item from its data and notify the adapter.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }

    private final BaseFragmentActivity activity;
    private final OnRemoveListener listener;

    /**
     * The activity serves both as the image loader's context and as the lifecycle scope of every
     * remove request.
     */
    public LiveRoomManagerItemBinder(BaseFragmentActivity activity, OnRemoveListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_live_room_manager, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull RoomManager item) {
        holder.nickname.setText(item.nickname);
        ImageLoader.getInstance().loadAvatar(activity, holder.avatar, item.headPic);
        // A new listener is set on each bind, so a recycled holder always acts on the uid of its
        // current item.
        holder.remove.setOnClickListener(v -> LiveApi.getInstance().removeRoomManager(item.uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // The position is read when the answer arrives, not at bind time, because
                        // earlier removals can shift the row. For example, a row bound at 3 sits
                        // at 2 once a row above it is gone.
                        int position = getPosition(holder);
                        // NO_POSITION means the row left the list in the meantime, so nothing is
                        // reported.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onRemove(position);
                        }
                    }
                }));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView nickname;
        final View remove;

        Holder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_manager_avatar);
            nickname = view.findViewById(R.id.tv_manager_nickname);
            remove = view.findViewById(R.id.tv_manager_remove);
        }
    }
}
