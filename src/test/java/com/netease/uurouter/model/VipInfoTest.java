/*
 * Checks VipInfo.isTrialAvailable on objects read back from a Parcel, varying only the try status
 * and the try category.
 */
package com.netease.uurouter.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A trial is offered only while enabled and to the default group.
 */
@RunWith(RobolectricTestRunner.class)
public class VipInfoTest {

    /**
     * Writes the fields in the order CREATOR reads them back: kind, remains, two zero longs, try
     * status, an int, then the category string. Moving any write would misalign every later field.
     * Resetting the data position to 0 lets the creator read from the start, and the parcel is
     * recycled only after the object is built.
     */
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
    public void trialOfferedOnlyWhenEnabledForTheDefaultGroup() {
        assertTrue(vip(VipInfo.Member.NONE, 0, VipInfo.VipTryStatus.TRY_ENABLE, null).isTrialAvailable());
        assertTrue(vip(VipInfo.Member.NONE, 0, VipInfo.VipTryStatus.TRY_ENABLE, "A").isTrialAvailable());
        assertFalse(vip(VipInfo.Member.NONE, 0, VipInfo.VipTryStatus.TRY_ENABLE, "B").isTrialAvailable());
        assertFalse(vip(VipInfo.Member.NONE, 0, VipInfo.VipTryStatus.TRY_NEED_BINDING, null).isTrialAvailable());
    }
}
