package com.netease.uurouter.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Membership is in force only for a paying or trial kind with days remaining; a trial is offered
 * only while enabled and to the default group.
 */
@RunWith(RobolectricTestRunner.class)
public class VipInfoTest {

    private static VipInfo vip(int kind, long remains, int tryStatus, String tryCategory) {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(kind);
        parcel.writeLong(remains);
        parcel.writeLong(0);
        parcel.writeLong(0);
        parcel.writeInt(tryStatus);
        parcel.writeInt(7);
        parcel.writeString(tryCategory);
        parcel.setDataPosition(0);
        VipInfo info = VipInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return info;
    }

    @Test
    public void membershipEndsWhenNoTimeRemains() {
        assertTrue(vip(VipInfo.Member.SENIOR, 1, 0, null).isVipAvailable());
        assertTrue(vip(VipInfo.Member.TRIAL, 3, 0, null).isVipAvailable());
        assertFalse(vip(VipInfo.Member.SENIOR, 0, 0, null).isVipAvailable());
        assertFalse(vip(VipInfo.Member.OVERSEA, -1, 0, null).isVipAvailable());
        assertFalse(vip(VipInfo.Member.NONE, 30, 0, null).isVipAvailable());
    }

    @Test
    public void trialOfferedOnlyWhenEnabledForTheDefaultGroup() {
        assertTrue(vip(VipInfo.Member.NONE, 0, VipInfo.VipTryStatus.TRY_ENABLE, null).isTrialAvailable());
        assertTrue(vip(VipInfo.Member.NONE, 0, VipInfo.VipTryStatus.TRY_ENABLE, "A").isTrialAvailable());
        assertFalse(vip(VipInfo.Member.NONE, 0, VipInfo.VipTryStatus.TRY_ENABLE, "B").isTrialAvailable());
        assertFalse(vip(VipInfo.Member.NONE, 0, VipInfo.VipTryStatus.TRY_NEED_BINDING, null).isTrialAvailable());
    }
}
