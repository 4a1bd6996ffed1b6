/*
 * Unit-tests SocialRoomAnchorsData on its own. Three seats are saved with crown ranges and a
 * locked-seat list, then single-seat updates and voice bans are applied and the derived flags
 * checked. The seat helper starts every seat with voice open.
 */
package com.lormedex.social.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormedex.feizao.live.model.OnSocialRoomVoice;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.http.CrownConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialRoomAnchorsDataTest {

    private static SocialAnchorInfo seat(int position, String mid, String coin, int score) {
        SocialAnchorInfo a = new SocialAnchorInfo();
        a.position = position;
        a.mid = mid;
        a.earnCoin = coin;
        a.totalScore = score;
        a.isOpenVoice = true;
        return a;
    }

    private static List<CrownConfig> crowns() {
        List<CrownConfig> list = new ArrayList<>();
        // There are four crown ranges by totalScore: 0-9 is level 0, 10-99 level 1 and 100-999
        // level 2, and the last range, ending at 0, is the one score 1000 falls into below.
        int[][] ranges = {{0, 10}, {10, 100}, {100, 1000}, {1000, 0}};
        for (int[] r : ranges) {
            CrownConfig c = new CrownConfig();
            c.start = r[0];
            c.end = r[1];
            list.add(c);
        }
        return list;
    }

    @Test
    public void seatsKeepLockCrownMuteAndMarks() {
        SocialRoomAnchorsData data = new SocialRoomAnchorsData();
        // Seat 2 is in the lock list; earned coins of 30, 10 and 20 make a first and b last.
        data.saveAnchorList(Arrays.asList(seat(1, "a", "30", 9), seat(2, "b", "10", 10), seat(3, "c", "20", 1000)),
                crowns(), Collections.singletonList(2));

        // crown ranges are [start, end)
        assertEquals(0, data.getGuest(1).crowLevel);
        // A score of 10 lands in the 10-100 range, not the first one, which shows the start is
        // inclusive.
        assertEquals(1, data.getGuest(2).crowLevel);
        assertEquals(3, data.getGuest(3).crowLevel);
        // first / last by earned coins
        assertTrue(data.getGuest(1).isFirst);
        assertTrue(data.getGuest(2).isLast);
        assertTrue(data.getGuest(2).isLock);

        // leaving the seat keeps the lock, clears the person
        SocialAnchorInfo left = seat(2, "b", "", 0);
        left.isPlaying = false;
        data.saveAnchor(left);
        assertTrue(data.getGuest(2).isLock);
        assertFalse(data.isInAnchors("b"));
        // the old leader's mark goes when the ranking changes
        data.saveAnchor(seat(1, "a", "5", 9));
        assertFalse(data.getGuest(1).isFirst);
        assertTrue(data.getGuest(3).isFirst);

        OnSocialRoomVoice voice = new OnSocialRoomVoice();
        voice.position = 3;
        voice.mid = "c";
        // The ban of seat 3 for c returns true and closes that seat's voice.
        assertTrue(data.banAnchorsVoice(Collections.singletonList(voice), "c"));
        assertFalse(data.isAnchorVoiceOpened(3, "c"));
        // unBanAnchorsVoice returns false when given a, yet seat 3's voice is open afterwards, so
        // the return value and the seat state are checked separately.
        assertFalse(data.unBanAnchorsVoice(Collections.singletonList(voice), "a"));
        assertTrue(data.isAnchorVoiceOpened(3, "c"));
    }
}
