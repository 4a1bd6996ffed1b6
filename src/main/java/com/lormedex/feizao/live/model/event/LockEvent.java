package com.lormedex.feizao.live.model.event;

/**
 * Posted on the EventBus to lock a mic seat, or with isLock false to unlock it.
 */
public class LockEvent {
    public final int seat;
    public final boolean isLock;

    public LockEvent(int seat, boolean isLock) {
        this.seat = seat;
        this.isLock = isLock;
    }
}
