/*
 * Marker event without fields; its type alone is the message.
 */
package com.netease.uurouter.event;

public class ConfigChangedEvent {
}
