/*
 * Marker event with no fields; posting it is the message.
 */
package com.netease.uurouter.event;

public class MiuiPermissionEvent {
}
