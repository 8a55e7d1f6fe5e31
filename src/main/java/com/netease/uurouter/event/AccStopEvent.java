/*
 * Event carrying one gid, fixed when the event is built.
 */
package com.netease.uurouter.event;

public class AccStopEvent {
    public final String gid;

    public AccStopEvent(String gid) {
        this.gid = gid;
    }
}
