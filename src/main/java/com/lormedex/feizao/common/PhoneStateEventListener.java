/*
 * Three callbacks without arguments, one per call state; an implementer keeps any state between
 * them itself.
 */
package com.lormedex.feizao.common;

/**
 * Told of the phone's calls: a call ringing, a call taken or made, and the end of a call that rang.
 */
public interface PhoneStateEventListener {
    void onCallIdle();

    void onCallRinging();

    void onCallOffHook();
}
