/*
 * Holds per-device latency figures that Gson fills from JSON, then sends them between Android
 * components as a Parcelable and to React Native as maps. A LatencyStat holds a list of
 * DeviceStats, each with one DeviceLatency made of three LatencyData hops. Parcel data is written
 * inline with no tags, so each constructor must read fields in exactly the order its writeToParcel
 * wrote them. toRnMap walks the same tree and uses the JSON key names, except that a fully lossy
 * device-to-router hop is shown as zeros.
 */
package com.netease.uurouter.model.welrotix

import android.os.Parcel
import android.os.Parcelable
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LatencyStat(

    @Expose
    @SerializedName("stat_list")
    val statList: List<DeviceStats>

) : Parcelable {

    data class DeviceStats(
        @Expose
        @SerializedName("device_ip")
        val deviceIp: String,
        @Expose
        @SerializedName("latency")
        val latency: DeviceLatency
    ) : Parcelable {
        /**
         * Reads the IP, then hands the same parcel to DeviceLatency, which matches the write
         * order; the !! throws if a null string was read.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            DeviceLatency.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(deviceIp)
            latency.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The keys copy the SerializedName values, so JavaScript gets the same shape as the JSON.
         */
        internal fun toRnMap(): WritableMap = Arguments.createMap().also {
            it.putString("device_ip", deviceIp)
            it.putMap("latency", latency.toRnMap())
        }

        companion object CREATOR : Parcelable.Creator<DeviceStats> {
            override fun createFromParcel(parcel: Parcel): DeviceStats = DeviceStats(parcel)
            override fun newArray(size: Int): Array<DeviceStats?> = arrayOfNulls(size)
        }
    }

    data class DeviceLatency(
        @Expose
        @SerializedName("device2router")
        val device2router: LatencyData,
        @Expose
        @SerializedName("router2acc")
        val router2acc: LatencyData,
        @Expose
        @SerializedName("acc2game")
        val acc2game: LatencyData
    ) : Parcelable {
        /**
         * Reads three LatencyData in the order device2router, router2acc, acc2game, the same order
         * writeToParcel uses.
         */
        constructor(parcel: Parcel) : this(
            LatencyData.createFromParcel(parcel),
            LatencyData.createFromParcel(parcel),
            LatencyData.createFromParcel(parcel)
        )

        // A device-to-router link with full loss is reported as zero latency and zero loss
        private fun optimizeDevice2Router(): LatencyData = if (device2router.loss == 100)
            LatencyData(0, 0) else device2router

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            device2router.writeToParcel(parcel, flags)
            router2acc.writeToParcel(parcel, flags)
            acc2game.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Only this map uses the adjusted hop; the parcel and the field keep the raw values. For
         * example, rtt 35 with loss 100 reaches JavaScript as 0/0 but is parcelled as 35/100,
         * while loss 99 passes through unchanged.
         */
        internal fun toRnMap(): WritableMap = Arguments.createMap().also {
            it.putMap("device2router", optimizeDevice2Router().toRnMap())
            it.putMap("router2acc", router2acc.toRnMap())
            it.putMap("acc2game", acc2game.toRnMap())
        }

        companion object CREATOR : Parcelable.Creator<DeviceLatency> {
            override fun createFromParcel(parcel: Parcel): DeviceLatency = DeviceLatency(parcel)
            override fun newArray(size: Int): Array<DeviceLatency?> = arrayOfNulls(size)
        }
    }

    data class LatencyData(
        @Expose
        @SerializedName("rtt")
        val rtt: Int,
        @Expose
        @SerializedName("loss")
        val loss: Int
    ) : Parcelable {
        /**
         * Reads rtt, then loss, as two ints, the order writeToParcel uses.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(rtt)
            parcel.writeInt(loss)
        }

        override fun describeContents(): Int {
            return 0
        }

        internal fun toRnMap(): WritableMap = Arguments.createMap().also {
            it.putInt("rtt", rtt)
            it.putInt("loss", loss)
        }

        companion object CREATOR : Parcelable.Creator<LatencyData> {
            override fun createFromParcel(parcel: Parcel): LatencyData = LatencyData(parcel)
            override fun newArray(size: Int): Array<LatencyData?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads a count, then that many DeviceStats; a count of zero or less gives an empty list.
     */
    constructor(parcel: Parcel) : this(
        mutableListOf<DeviceStats>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(DeviceStats.createFromParcel(parcel))
            }
        }
    )

    /**
     * The count written first is what the parcel constructor uses to know how many entries follow.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(statList.size)
        for (stat in statList) {
            stat.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The array keeps the order of statList.
     */
    fun toRnMap(): ReadableMap = Arguments.createMap().also { map ->
        map.putArray("stat_list", Arguments.createArray().also {
            for (stat in statList) {
                it.pushMap(stat.toRnMap())
            }
        })
    }

    companion object CREATOR : Parcelable.Creator<LatencyStat> {
        override fun createFromParcel(parcel: Parcel): LatencyStat = LatencyStat(parcel)
        override fun newArray(size: Int): Array<LatencyStat?> = arrayOfNulls(size)
    }
}
