package com.lormedex.feizao.live.model.event;

/**
 * Posted on the EventBus to close the open live room screen.
 */
public class FinishSocialActivityEvent {
}
