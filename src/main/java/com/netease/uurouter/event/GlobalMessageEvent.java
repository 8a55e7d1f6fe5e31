package com.netease.uurouter.event;

public class GlobalMessageEvent {
    public final String type;

    public GlobalMessageEvent(String type) {
        this.type = type;
    }
}
