/*
 * Shows image urls in a horizontal RecyclerView that snaps one page at a time, with an "n/total"
 * label and an optional delete button. The urls list is the one state shared by the adapter, the
 * label and deletion. current tracks the visible page and is updated when a scroll settles or an
 * item is removed. Every deletion sets RESULT_OK again with the remaining list, so the caller gets
 * the latest list whenever the screen closes.
 */
package com.lormedex.feizao.imagebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huoshanzb.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen images, one page each, starting at "init_show_position" of "image_url". Unless
 * IS_SHOW_DEL_MENU is false, the shown image can be deleted; the screen then returns RESULT_OK
 * with the remaining urls under "image_url".
 */
public class ImageBrowserActivity extends AppCompatActivity {
    public static final String IS_SHOW_DEL_MENU = "is_show_del_menu";
    private static final String EXTRA_IMAGE_URL = "image_url";
    private static final String EXTRA_POSITION = "init_show_position";

    /**
     * This activity's own copy of the given urls. Removing from it changes what the adapter shows,
     * so every removal must be followed by a notify call.
     */
    private final ArrayList<String> urls = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private TextView indexText;
    /**
     * Zero-based index of the shown page; showIndex adds one for display.
     */
    private int current;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);
        // Unchecked cast: an extra that is not a list would throw here, and a missing extra leaves
        // the list empty.
        List<String> given = (List<String>) getIntent().getSerializableExtra(EXTRA_IMAGE_URL);
        if (given != null) {
            urls.addAll(given);
        }
        // Clamps the requested position into the list. With 5 urls, 9 becomes 4 and -2 becomes 0.
        // With no urls the inner min gives -1 and max raises it to 0.
        current = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), urls.size() - 1));
        indexText = findViewById(R.id.image_browser_index);
        RecyclerView list = findViewById(R.id.image_browser_list);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new PageAdapter());
        // Makes each fling stop on exactly one full-width page.
        new PagerSnapHelper().attachToRecyclerView(list);
        list.scrollToPosition(current);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a fully visible item counts, so a page halfway through a swipe is ignored.
                // The position is read on every state change but used only once scrolling is idle.
                int shown = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && shown != RecyclerView.NO_POSITION) {
                    current = shown;
                    showIndex();
                }
            }
        });
        View delete = findViewById(R.id.image_browser_delete);
        // The button shows unless the caller passes false; a missing extra means visible.
        delete.setVisibility(getIntent().getBooleanExtra(IS_SHOW_DEL_MENU, true) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> deleteCurrent(list));
        showIndex();
    }

    private void deleteCurrent(RecyclerView list) {
        if (urls.isEmpty()) {
            return;
        }
        // Removes by index, since current is an int.
        urls.remove(current);
        // Removes just this page from the RecyclerView instead of rebinding every page.
        list.getAdapter().notifyItemRemoved(current);
        // After the last page is removed, current steps back one. With 3 urls at index 2, 2 urls
        // remain and current becomes 1. At index 0 it stays 0.
        current = Math.min(current, urls.size() - 1);
        // Set again on every delete, so leaving with back after one deletion still returns the
        // shorter list.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_URL, urls));
        // Deleting the only image closes the screen, since nothing is left to show.
        if (urls.isEmpty()) {
            finish();
        } else {
            showIndex();
        }
    }

    private void showIndex() {
        // With current 0 and 3 urls this reads "1/3".
        indexText.setText((current + 1) + "/" + urls.size());
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Loads by position from urls at bind time, so pages stay in step with the list after
            // removals.
            Glide.with(holder.itemView).load(urls.get(position)).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }
}
