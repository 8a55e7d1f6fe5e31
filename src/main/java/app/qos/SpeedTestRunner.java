/*
 * Runs one latency probe over a set of routes, with each probe socket bound to the mobile network.
 * run builds a BoostProber, adds each route from the RouteSource as a node and starts it. Results
 * and errors come back through SpeedTestListener to the two functions passed in.
 */
package app.qos;

import app.latency.BoostProber;
import app.latency.LatencyProber.ProbeResult;
import app.latency.LatencyProber.ProbeTarget;
import app.latency.NetworkBinder;
import app.network.NetworkType;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * QoS 测速执行器
 */
public final class SpeedTestRunner{
    private final NetworkBinder binderHelper;
    private final boolean bindMobile;
    private final RouteSource destinationProvider;

    public SpeedTestRunner(NetworkBinder binderHelper, boolean bindMobile, RouteSource destinationProvider) {
        Intrinsics.checkNotNullParameter(binderHelper, "binderHelper");
        Intrinsics.checkNotNullParameter(destinationProvider, "destinationProvider");
        this.binderHelper = binderHelper;
        this.bindMobile = bindMobile;
        this.destinationProvider = destinationProvider;
    }

    /**
     * Every socket the prober opens is bound to the MOBILE network through the shared binder. The
     * bindMobile field is passed to setFixedPayload instead.
     */
    private static void bindSocket(SpeedTestRunner runner, DatagramSocket it) throws IOException {
        Intrinsics.checkNotNullParameter(it, "it");
        NetworkType networkType = NetworkType.MOBILE;
        runner.binderHelper.bindSocket(networkType, it);
    }

    public final void run(Function1<? super List<? extends ProbeResult>, Unit> onSuccess, Function1<? super String, Unit> onFailed) {
        RouteSource routes = destinationProvider;
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onFailed, "onFailed");
        SpeedTestRunner runner = this;
        BoostProber qosSpeedTester = new BoostProber().setFixedPayload(bindMobile).setSocketListener(s -> bindSocket(runner, s)).setListener( new SpeedTestListener(onSuccess, onFailed));
        // Nodes must all be added before start2 is called.
        for (ProbeTarget next : routes.getRoutes()) {
            qosSpeedTester.addNode(next);
        }
        qosSpeedTester.start2();
    }

    // Default-argument constructor: bit 2 defaults bindMobile, bit 4 defaults the route source
    public SpeedTestRunner(NetworkBinder binderHelper, boolean bindMobile, RouteSource destinationProvider, int mask, DefaultConstructorMarker marker) {
        // QosScheduler passes mask 4 with a null source. Bit 4 swaps in ProxyRouteSource.INSTANCE,
        // bit 2 is clear so bindMobile keeps its true, and the primary constructor's null check
        // then passes.
        this(binderHelper, (mask & 2) != 0 ? false : bindMobile, (mask & 4) != 0 ? ProxyRouteSource.INSTANCE : destinationProvider);
    }
}
