/*
 * Registers a PhoneStateObserver whose listener records each callback by name, drives
 * Robolectric's telephony manager from ringing to idle with no number, and checks the listener was
 * told both states in order.
 */
package com.lormedex.feizao.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateObserverTest {
    /** The platform gives no number without the call log permission. */
    @Test
    public void callThatRangAndEndedIsToldWithoutANumber() {
        List<String> told = new ArrayList<>();
        new PhoneStateObserver(new PhoneStateEventListener() {
            public void onCallIdle() { told.add("idle"); }
            public void onCallRinging() { told.add("ringing"); }
            public void onCallOffHook() { told.add("offhook"); }
        }).register();
        ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        // Each setCallState reaches the registered listener directly, so the recorded list can be
        // compared right after without running the looper.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, null);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(Arrays.asList("ringing", "idle"), told);
    }
}
