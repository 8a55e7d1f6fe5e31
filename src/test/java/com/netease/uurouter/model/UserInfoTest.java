/*
 * Checks how UserInfo, parsed from JSON through JsonHelper, decides whether another user object is
 * a state change, and which VIP type it reports. Each test builds users from one JSON template
 * that varies only the id, the minor-mode flag and the vip_info fields, then compares pairs of
 * users or reads the type getters.
 */
package com.netease.uurouter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.network.JsonHelper;

public class UserInfoTest {
    private static UserInfo parse(String json) {
        return new JsonHelper().fromJson(json, UserInfo.class);
    }

    /**
     * Builds the JSON by plain concatenation, so id must not contain quotes; vip, remains, expire
     * and tryStatus all land in the nested vip_info object, while the other top-level fields stay
     * fixed.
     */
    private static UserInfo user(String id, boolean minor, int vip, long remains, long expire, int tryStatus) {
        return parse("{\"id\":\"" + id + "\",\"mobile\":\"13800000000\",\"country_code\":\"86\",\"in_minor_mode\":" + minor
                + ",\"vip_info\":{\"vip\":" + vip + ",\"remains\":" + remains + ",\"expire\":" + expire
                + ",\"vip_try_status\":" + tryStatus + "}}");
    }

    @Test
    public void stateUpdateOnlyForUserMinorModeOrVipStateChanges() {
        UserInfo base = user("u1", false, 1, 1000L, 5000L, 1);
        assertTrue(base.isStateUpdate(null));
        assertTrue(base.isStateUpdate(user("u2", false, 1, 1000L, 5000L, 1)));
        assertTrue(base.isStateUpdate(user("u1", true, 1, 1000L, 5000L, 1)));
        assertTrue(base.isStateUpdate(user("u1", false, 2, 1000L, 5000L, 1)));
        assertTrue(base.isStateUpdate(user("u1", false, 1, 1000L, 5000L, 0)));
        // remains and expire alone do not count
        assertFalse(base.isStateUpdate(user("u1", false, 1, 10L, 9000L, 1)));
        // A user parsed from only an id has no minor flag and no vip_info, and that still counts
        // as a change against the base user.
        assertTrue(base.isStateUpdate(parse("{\"id\":\"u1\"}")));
    }

    @Test
    public void vipTypeFollowsActiveAndExpiredMembership() {
        assertEquals(3, user("u", false, VipInfo.Member.OVERSEA, 1000L, 5000L, 1).getVipType());
        assertEquals(2, user("u", false, VipInfo.Member.SENIOR, 1000L, 5000L, 1).getVipType());
        assertEquals(2, user("u", false, VipInfo.Member.TRIAL, 1000L, 5000L, 1).getVipType());
        assertEquals(0, user("u", false, VipInfo.Member.SENIOR, 1000L, 5000L, 1).getExpiredVipType());

        // Same OVERSEA kind with remains 0: getVipType drops to 0, and the membership shows up
        // only through getExpiredVipType as 3.
        UserInfo expired = user("u", false, VipInfo.Member.OVERSEA, 0L, 5000L, 1);
        assertEquals(0, expired.getVipType());
        assertEquals(3, expired.getExpiredVipType());
        assertEquals(0, user("u", false, VipInfo.Member.NONE, 0L, 0L, 1).getExpiredVipType());
        assertEquals(0, parse("{\"id\":\"u\"}").getVipType());
    }
}
