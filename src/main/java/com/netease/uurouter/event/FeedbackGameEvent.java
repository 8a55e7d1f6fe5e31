/*
 * Carries a feedback map by reference; the constructor stores it without copying.
 */
package com.netease.uurouter.event;

import java.util.HashMap;

public class FeedbackGameEvent {
    public final HashMap<String, Object> feedback;

    public FeedbackGameEvent(HashMap<String, Object> feedback) {
        this.feedback = feedback;
    }
}
