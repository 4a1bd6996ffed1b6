/*
 * Carries the seat number and the isLock flag. Both are final and set once by the constructor, so
 * every receiver sees the same values.
 */
package com.lormedex.feizao.live.model.event;

/**
 * Posted on the EventBus (锁麦 of the listeners' seat group) to lock a mic seat; the room locks it, or unlocks it
 * when it is locked.
 */
public class LockEvent {
    public final int seat;
    public final boolean isLock;

    public LockEvent(int seat, boolean isLock) {
        this.seat = seat;
        this.isLock = isLock;
    }
}
