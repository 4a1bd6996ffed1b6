/*
 * Checks the listener's guide fragment alone in a plain activity: each tap on the click helper
 * moves one page, and the third tap ends the guide.
 */
package com.lormedex.social.room;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.social.R;
import com.lormedex.social.fragment.SocialLiveAudioUserGuideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialLiveAudioUserGuideTest {

    @Test
    public void threeTapsWalkTheGuideThenFinishIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SocialLiveAudioUserGuideFragment guide = SocialLiveAudioUserGuideFragment.newInstance();
        // A one-element array, so the listener lambda can count its calls.
        int[] finished = {0};
        guide.setOnFinishListener(() -> finished[0]++);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();

        View helper = activity.findViewById(R.id.iv_click_helper);
        helper.performClick();
        helper.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_guide_2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_guide_3).getVisibility());
        // After two taps the third page shows and the finish listener has not run; the third tap
        // runs it exactly once.
        assertEquals(0, finished[0]);
        helper.performClick();
        assertEquals(1, finished[0]);
    }
}
