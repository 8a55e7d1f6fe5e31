/*
 * Supplies the list of targets for latency probing.
 */
package app.qos;

import app.latency.LatencyProber;

import java.util.List;

public interface RouteSource {
    List<LatencyProber.ProbeTarget> getRoutes();
}
