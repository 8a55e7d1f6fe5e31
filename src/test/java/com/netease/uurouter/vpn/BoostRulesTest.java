/*
 * Checks BoostRules route handling and equality through the rules helper, which builds a rule set
 * from a gid and a list of routes and leaves every other constructor argument null, false or zero.
 */
package com.netease.uurouter.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.netease.uurouter.model.Route;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class BoostRulesTest {

    private static BoostRules rules(String gid, Route... routes) {
        // The gid fills both of the first two arguments, and the LinkedHashSet keeps the routes in
        // the order given.
        return new BoostRules(gid, gid, new LinkedHashSet<>(Arrays.asList(routes)), null, null, false,
                null, null, null, null, 0, 0, 0, null, null, null);
    }

    @Test
    public void addRoutePrependsNewRoutesOnlyAndLeavesSnapshotsAlone() {
        Route net = new Route("10.1.0.0", "255.255.0.0", true);
        BoostRules rules = rules("g1", net);
        // Taken before the adds; the last assertion shows that later adds do not reach this
        // earlier copy.
        List<Route> before = rules.getRouteListCopy();

        Route host = new Route("10.9.9.9", "255.255.255.255", true);
        rules.addRoute(host);
        // Equal in address and mask to a route already held; the expected list shows it is not
        // added a second time.
        rules.addRoute(new Route("10.1.0.0", "255.255.0.0", true));

        assertEquals(Arrays.asList(host, net), rules.getRouteListCopy());
        assertEquals(Arrays.asList(net), before);
    }

    @Test
    public void routeHitIsAnExactIpMatchNotASubnetMatch() {
        BoostRules rules = rules("g1", new Route("10.1.0.0", "255.255.0.0", true));
        assertTrue(rules.isHitRouteRule("10.1.0.0"));
        assertFalse(rules.isHitRouteRule("10.1.2.3"));
    }

    @Test
    public void rulesAreTheSameGameWhenTheGidsMatch() {
        // Equality follows the gid alone, so different route sets still compare equal.
        assertEquals(rules("g1"), rules("g1", new Route("1.2.3.4", "255.255.255.255", true)));
        assertNotEquals(rules("g1"), rules("g2"));
    }
}
