/*
 * Tracks the current Wi-Fi and cellular networks by holding two system network requests, each with
 * its own callback, and binds sockets to one of those networks. start registers both requests and
 * makes the instance the active one used by the static bindSocket; stop unregisters them. The
 * static requestNetwork keeps a separate lazily made instance, polls until the wanted network is
 * reported or a timeout passes, and releaseNetwork stops that instance. Each callback clears its
 * network when the system reports it losing or lost, so a bind only succeeds while the network is
 * current.
 */
package app.latency;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;

import app.network.NetworkType;

public final class NetworkBinder {
    private final ConnectivityManager.NetworkCallback wifiCallback;
    private final ConnectivityManager.NetworkCallback cellularCallback;
    private final Context context;
    /**
     * Set and cleared by system callbacks and read from other threads without locking.
     */
    private Network wifiNetwork;
    private Network cellularNetwork;
    private volatile boolean started;
    /**
     * The most recently started instance; stop clears it only if it still points to that instance.
     */
    private static volatile NetworkBinder active;
    /**
     * Instance created and held by requestNetwork, guarded by the class lock.
     */
    private static NetworkBinder requested;

    public NetworkBinder(Context ctx) {
        this.context = ctx;
        this.wifiCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                wifiNetwork = network;
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                wifiNetwork = null;
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                wifiNetwork = null;
            }
        };
        this.cellularCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                cellularNetwork = network;
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                cellularNetwork = null;
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                cellularNetwork = null;
            }
        };
    }

    /**
     * Registration failures are printed and swallowed, so start still marks the binder started.
     */
    private final void requestNetwork(ConnectivityManager connectivityManager, NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        try {
            connectivityManager.requestNetwork(request, callback);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private final void unregisterCallback(ConnectivityManager connectivityManager, ConnectivityManager.NetworkCallback callback) {
        try {
            connectivityManager.unregisterNetworkCallback(callback);
        } catch (Throwable th) {
        }
    }

    /**
     * Returns false before start or for a null socket. For WIFI or MOBILE it binds when that
     * network is known and returns whether it is; DEFAULT returns true without binding.
     */
    public final boolean bindSocket(NetworkType networkType, DatagramSocket socket) throws IOException {
        if (!this.started) {
            return false;
        }
        if (socket == null) {
            return false;
        }
        switch (networkType) {
            case WIFI: {
                Network network = this.wifiNetwork;
                if (network != null) {
                    network.bindSocket(socket);
                }
                if (this.wifiNetwork != null) {
                    return true;
                }
                return false;
            }
            case MOBILE: {
                Network network2 = this.cellularNetwork;
                if (network2 != null) {
                    network2.bindSocket(socket);
                }
                if (this.cellularNetwork != null) {
                    return true;
                }
                return false;
            }
            case DEFAULT:
                return true;
            default:
                return false;
        }
    }

    public final void start() {
        if (!this.started) {
            // started is set only when the service is available, so a later call can try again.
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
            if (connectivityManager != null) {
                this.started = true;
                active = this;
                // The two requests differ only in which transport is added and which is removed;
                // each is paired with the callback for its own network.
                NetworkRequest cellularRequest = new NetworkRequest.Builder().addCapability(12).addCapability(15).addCapability(13).removeTransportType(1).addTransportType(0).build();
                NetworkRequest wifiRequest = new NetworkRequest.Builder().addCapability(12).addCapability(15).addCapability(13).removeTransportType(0).addTransportType(1).build();
                requestNetwork(connectivityManager, cellularRequest, this.cellularCallback);
                requestNetwork(connectivityManager, wifiRequest, this.wifiCallback);
            }
        }
    }

    /**
     * Unregisters both callbacks and clears the active slot only if it still points here; the
     * networks last seen stay in their fields.
     */
    public final void stop() {
        if (this.started) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
            if (connectivityManager != null) {
                unregisterCallback(connectivityManager, this.cellularCallback);
                unregisterCallback(connectivityManager, this.wifiCallback);
                this.started = false;
                if (active == this) {
                    active = null;
                }
            }
        }
    }

    /**
     * Pins a TCP socket to the network of the given type through the binder last started. Returns
     * false when none is started or no such network is known; DEFAULT leaves the socket as it is.
     */
    public static boolean bindSocket(app.dns2.NetworkType networkType, Socket socket) throws IOException {
        // active is read once, so a concurrent stop cannot swap the binder in the middle of the
        // call.
        NetworkBinder binder = active;
        if (binder == null || socket == null) {
            return false;
        }
        Network network;
        switch (networkType) {
            case DEFAULT:
                return true;
            case WIFI:
                network = binder.wifiNetwork;
                break;
            case MOBILE:
                network = binder.cellularNetwork;
                break;
            default:
                return false;
        }
        if (network == null) {
            return false;
        }
        network.bindSocket(socket);
        return true;
    }

    /**
     * Asks the system for a network of the given type and waits up to timeoutMs for it. Returns
     * true once it is there (at once for DEFAULT); the request stays until releaseNetwork.
     */
    public static boolean requestNetwork(Context context, int timeoutMs, app.dns2.NetworkType networkType) {
        if (networkType == app.dns2.NetworkType.DEFAULT) {
            return true;
        }
        NetworkBinder binder;
        // The class lock makes concurrent callers share a single binder, which keeps the
        // application context rather than the caller's.
        synchronized (NetworkBinder.class) {
            if (requested == null) {
                requested = new NetworkBinder(context.getApplicationContext());
                requested.start();
            }
            binder = requested;
        }
        // Polls every 50 ms, so a timeoutMs of 500 gives about ten checks; an interrupt ends the
        // wait with false.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Network network = networkType == app.dns2.NetworkType.WIFI ? binder.wifiNetwork
                    : networkType == app.dns2.NetworkType.MOBILE ? binder.cellularNetwork : null;
            if (network != null) {
                return true;
            }
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Drops the network request made by requestNetwork.
     */
    public static void releaseNetwork(Context context) {
        NetworkBinder binder;
        // The slot is cleared under the lock and the binder is stopped outside it; a later
        // requestNetwork then creates and starts a new one.
        synchronized (NetworkBinder.class) {
            binder = requested;
            requested = null;
        }
        if (binder != null) {
            binder.stop();
        }
    }
}
