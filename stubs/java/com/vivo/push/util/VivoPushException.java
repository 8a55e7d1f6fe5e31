// Stand-in for a phone maker push SDK's exception for a push service it cannot use.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
