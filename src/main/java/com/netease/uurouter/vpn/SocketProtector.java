/*
 * Hooks for protecting stream sockets, datagram sockets or raw descriptors, plus notifications
 * when the divider starts and stops.
 */
package com.netease.uurouter.vpn;

import java.net.DatagramSocket;
import java.net.Socket;

/**
 * The Socket Protector , allow transfer in sockets when start vpn service
 */
public interface SocketProtector {

    void onDividerStarted();

    boolean protectSocket(Socket socket);

    boolean protectDatagram(DatagramSocket socket);

    boolean protectFd(int fd);

    void onDividerStopped();

}
