package com.netease.uurouter.welrotix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.netease.uurouter.utils.PrefUtils
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlin.concurrent.thread

/**
 * On each connectivity change, sends a burst of UDP probes carrying Jni.LoopContent to a fixed
 * address (or the one the loop_host setting names) and port.
 */
class LoopDetectReceiver : BroadcastReceiver() {

    companion object {
        private const val INET_ADDR = "198.19.198.19"
        private const val INET_PORT = 19819
        private const val PROBES = 10

        // Sends one loop-detection packet per second; send failures are ignored
        private fun sendLoopProbes() {
            // A burst lasts about ten seconds; broadcasts that arrive close together run
            // overlapping bursts.
            repeat(PROBES) {
                try {
                    // A fresh socket per probe, closed by use even when send fails.
                    DatagramSocket().use { socket ->
                        DatagramPacket(Jni.LoopContent, Jni.LoopContent.size, InetAddress.getByName(PrefUtils.getPref().getString("loop_host", INET_ADDR)), INET_PORT).also {
                            socket.send(it)
                        }
                    }
                } catch (e: IOException) {
                }
                Thread.sleep(1000)
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // onReceive runs on the main thread, so the sleeping loop must run on its own thread.
        thread(name = "loop_detect") {
            sendLoopProbes()
        }
    }
}
