/*
 * Checks the password and phone number rules in DialogUtils and the double-click guard in Utils.
 */
package com.lormedex.feizao.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void passwordNeedsLettersAndDigitsWithin8To18() {
        // Eight characters mixing letters and digits pass; seven or nineteen characters fail, as
        // do all letters or all digits.
        assertTrue(DialogUtils.isValidPassword("abc12345"));
        assertFalse(DialogUtils.isValidPassword("abc1234"));
        assertFalse(DialogUtils.isValidPassword("abcdefgh1234567890x"));
        assertFalse(DialogUtils.isValidPassword("abcdefgh"));
        assertFalse(DialogUtils.isValidPassword("12345678"));
    }

    @Test
    public void phoneNumberIsExactlyElevenDigits() {
        // Eleven digits pass; ten digits fail, and so does a leading plus sign even though that
        // string also has eleven characters.
        assertTrue(DialogUtils.isPhoneNumber("13800138000"));
        assertFalse(DialogUtils.isPhoneNumber("1380013800"));
        assertFalse(DialogUtils.isPhoneNumber("+8613800138"));
    }

    @Test
    public void fastDoubleClickCountsFromTheLastAcceptedClick() {
        // Well past any click an earlier test of this run left in the (static) mark.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 3_600_000);
        // Each step sets the clock from uptime, which the previous step moved: the second click,
        // 600 ms after the first, falls in the 1000 ms window; the third is 1200 ms after the
        // accepted first click though only 600 ms after the refused one, and is accepted.
        assertFalse(Utils.isFastDoubleClick(1000));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 600);
        assertTrue(Utils.isFastDoubleClick(1000));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 600);
        assertFalse(Utils.isFastDoubleClick(1000));
    }
}
