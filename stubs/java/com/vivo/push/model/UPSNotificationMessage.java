// Stand-in for a phone maker push SDK's clicked notification message.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
