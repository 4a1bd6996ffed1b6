/*
 * Relays phone call-state changes from TelephonyManager to a PhoneStateEventListener. Ringing and
 * off-hook are forwarded as they arrive, but idle only after a ringing has been seen. register and
 * unregister pass the same listener instance, so unregister stops exactly the listening that
 * register began.
 */
package com.lormedex.feizao.common

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import tv.guojiang.core.util.ContextProvider

//1.拨打电话时(类型为CALL_STATE_OFFHOOK)
//2.手机响铃时(类型为CALL_STATE_RINGING)
//3.挂断电话时（从拨打到挂断或从来电到挂断，类型均为CALL_STATE_IDLE）
class PhoneStateObserver(private val listener: PhoneStateEventListener) {

    /**
     * 是否有来电响铃
     */
    private var hostHasBeenCalled = false

    private val phoneStateListener = object: PhoneStateListener() {
        override fun onCallStateChanged(phoneCallState: Int, incomingNumber: String?) {
            super.onCallStateChanged(phoneCallState, incomingNumber)

            when (phoneCallState) {
                //挂断电话
                TelephonyManager.CALL_STATE_IDLE -> {
                    // The flag clears after one idle report; off-hook followed by idle with no
                    // ringing produces onCallOffHook alone.
                    if(hostHasBeenCalled){
                        hostHasBeenCalled = false
                        listener.onCallIdle()
                    }
                }

                //响铃
                TelephonyManager.CALL_STATE_RINGING -> {
                    hostHasBeenCalled = true
                    listener.onCallRinging()
                }
                //拨打
                TelephonyManager.CALL_STATE_OFFHOOK -> listener.onCallOffHook()
            }
        }
    }

    fun register(){
        // The service is looked up from ContextProvider's context on each call rather than held in
        // a field.
        val telephonyManager = ContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    fun unregister(){
        val telephonyManager = ContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

}
