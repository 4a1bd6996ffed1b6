/*
 * Draws each MedalData as a bare ImageView sized to the medal's own width and height, loading the
 * picture from url. The view is built in code, so there is no layout file and the holder only
 * wraps it.
 */
package com.lormedex.feizao.live.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.feizao.model.MedalData;

import me.drakeet.multitype.ItemViewBinder;

/** A medal of a medals wall: its picture at the medal's size. */
public class MedalItemBinder extends ItemViewBinder<MedalData, MedalItemBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(new ImageView(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull MedalData item) {
        // Layout params are replaced on every bind because a recycled view keeps the previous
        // medal's size. Width and height are pixels, so 48 and 48 give a 48-pixel square.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(item.width, item.height));
        ImageLoader.getInstance().loadImage(holder.itemView.getContext(), (ImageView) holder.itemView, item.url);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
