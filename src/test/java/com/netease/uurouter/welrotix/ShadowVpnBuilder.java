/*
 * A Robolectric shadow for VpnService.Builder, active in the test classes that list it in their
 * Config.
 */
package com.netease.uurouter.welrotix;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

/**
 * Stands in for the system's VPN interface, which the test host lacks: addresses, DNS servers, routes
 * and apps are taken as given and establish hands out one end of a pipe as the tun descriptor.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /**
     * The builder being shadowed. Each add method returns it, so chained calls go on as they would
     * on the real builder.
     */
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) {
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // createPipe returns the read end first and the write end second.
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        // Closing the write end at once means reads from the returned descriptor hit end of stream
        // instead of blocking.
        pipe[1].close();
        return pipe[0];
    }
}
