/*
 * Steps the user through three guide images kept in a queue. The first image is shown at start.
 * Each tap on the click helper hides the image at the front of the queue and shows the next one.
 * When only the last image is left, a further tap, or any tap on the close area, calls the finish
 * listener. The host sets that listener with setOnFinishListener; without one, finishing does
 * nothing.
 */
package com.lormedex.social.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lormedex.social.R;
import com.gj.basemodule.base.BaseFragment;

import java.util.LinkedList;

public class SocialLiveAudioUserGuideFragment extends BaseFragment {
    private View clickHelperView;
    private View closeLayout;
    private LinkedList<ImageView> guideImages;

    public static SocialLiveAudioUserGuideFragment newInstance() {
        return new SocialLiveAudioUserGuideFragment();
    }

    @Override
    protected void initViews() {
        clickHelperView = rootView.findViewById(R.id.iv_click_helper);
        closeLayout = rootView.findViewById(R.id.rl_close);

        ImageView guide1 = rootView.findViewById(R.id.iv_guide_1);
        ImageView guide2 = rootView.findViewById(R.id.iv_guide_2);
        ImageView guide3 = rootView.findViewById(R.id.iv_guide_3);

        // Only the first image is made visible here; the rest appear one at a time through
        // showNextGuide.
        guide1.setVisibility(View.VISIBLE);

        // Queue order is display order: guide1, guide2, then guide3.
        guideImages = new LinkedList<>();
        guideImages.offer(guide1);
        guideImages.offer(guide2);
        guideImages.offer(guide3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the queue when the fragment is destroyed.
        guideImages.clear();
    }

    @Override
    protected void bindListeners() {
        clickHelperView.setOnClickListener(this::showNextGuide);
        closeLayout.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected void initArguments(Bundle arguments) {
    }

    @Override
    protected void onFirstShow() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_audio_live_user_guide;
    }

    private void showNextGuide(View v) {
        // With 3 images queued, a tap hides guide1 and shows guide2; with 2, it hides guide2 and
        // shows guide3. With 1 left, the queue is not changed, so every later tap calls finish
        // again.
        if (guideImages.size() == 1) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
            return;
        }
        ImageView view = guideImages.poll();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        view = guideImages.peek();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closing ends the guide at once, whichever image is showing.
     */
    private void onCloseClick(View v) {
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    private OnGuideFinishListener finishListener;

    public void setOnFinishListener(OnGuideFinishListener listener) {
        this.finishListener = listener;
    }

    public interface OnGuideFinishListener {
        void onFinish();
    }
}
