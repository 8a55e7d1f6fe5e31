/*
 * Empty marker event; subscribers act on its type alone.
 */
package com.netease.uurouter.event;

public class RenewalDialogEvent {
}
