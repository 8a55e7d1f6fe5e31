/*
 * Converts and validates IP addresses: IPv4-compatible IPv6 to IPv4, prefix length to dotted mask,
 * dotted strings to and from ints, and random host addresses inside a subnet. generateRandomIp
 * depends on ipToInt and intToIp using matching byte order.
 */
package com.netease.uurouter.utils;

import android.content.Context;
import android.net.InetAddresses;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Patterns;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Random;

public class IPUtils {
	public static InetAddress convert6to4(InetAddress addr) throws UnknownHostException {
		if ((addr instanceof Inet6Address)){
			Inet6Address inet6Address = (Inet6Address)addr;
			if (inet6Address.isIPv4CompatibleAddress()){
				// The last two hex groups, each left-padded to four digits, are read as four byte
				// pairs; e.g. groups c0a8 and 101 give c0a80101, which becomes 192.168.1.1.
				String[] segs = addr.getHostAddress().split(":");
				String hexStr = String.format(Locale.ENGLISH, "%4s%4s", segs[segs.length - 2], segs[segs.length - 1]).replace(' ', '0');
				StringBuilder buffer = new StringBuilder();
				for(int i = 0; i < hexStr.length(); i+=2){
					int val = Integer.parseInt(hexStr.substring(i,i + 2), 16);
					buffer.append(val);
					buffer.append('.');
				}
				buffer.deleteCharAt(buffer.length() - 1);
				addr = InetAddress.getByName(buffer.toString());
			}
		}
		return addr;
	}
	public static String generateRandomIp(final String ip, final String mask)
	{
		final int ip_i = IPUtils.ipToInt(ip);
		final int mask_i = IPUtils.ipToInt(mask);
		final int net_bits = Integer.bitCount(mask_i);
		final int host_bits = 32 - net_bits;
		// A /32 mask leaves no host address, so null. For a /31 the other address of the pair is
		// returned by flipping the low bit of the last octet, e.g. .4 gives .5 and .5 gives .4.
		if (host_bits == 0) return null;
		else if (host_bits == 1) {
			String[] addr = ip.split("\\.");
			if (addr.length == 4) {
				try {
					int low = Integer.parseInt(addr[3]);
					return (low % 2 == 0 ? addr[0] + "." + addr[1] + "." + addr[2] + "." + (low + 1) : addr[0] + "." + addr[1] + "." + addr[2] + "." + (low - 1));
				}
                 catch (NumberFormatException e) {
				}
			}
		}
		final int net_i = ip_i & mask_i;
		final int unmask = ~mask_i;
		final int broadcast = unmask | net_i;
		int tries = 0;
		int ret;
		// at most 64 attempts to avoid the own, network and broadcast addresses
		do {
			// Keeps the network bits and fills the host bits randomly, retrying when the draw hits
			// the own, network or broadcast address.
			ret = net_i | ((new Random()).nextInt() & unmask);
		} while (++tries < 64 && (ret == ip_i || ret == net_i || ret == broadcast));
		if (tries == 64) {
			return null;
		}
		return intToIp(ret);
	}
	public static String getRouterMac(Context context){
		if(context == null){
			return "";
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if (null != info){
			return info.getBSSID();
		}
		return "";
	}
	public static String getSubnetMask(int maskLength) {
		if (maskLength < 0 || maskLength > 32) {
			throw new IllegalArgumentException("Prefix length must be between 0 and 32");
		}
		// 将前缀长度转换为子网掩码
		int mask = (maskLength == 0) ? 0 : -1 << (32 - maskLength);
		// 提取每个字节并格式化为短分点十进制
		int a = (mask >> 24) & 0xFF;
		int b = (mask >> 16) & 0xFF;
		int c = (mask >> 8) & 0xFF;
		int d = mask & 0xFF;
		return String.format(Locale.ENGLISH,"%d.%d.%d.%d", a, b, c, d);
	}
	/**
	 * The lowest byte becomes the first octet, matching ipToInt on little-endian hosts; e.g.
	 * 0x0101A8C0 gives 192.168.1.1.
	 */
	public static String intToIp(int i) {
		return (i & 0xFF) + "." +
				((i >> 8) & 0xFF) + "." +
				((i >> 16) & 0xFF) + "." +
				((i >> 24) & 0xFF);
	}
	public static int ipToInt(String ip) {
		try {
			// Reads the first four address bytes in native order; any failure returns 0, the same
			// value as 0.0.0.0.
			byte[] bytes = InetAddress.getByName(ip).getAddress();
			return ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).getInt();
		} catch (Exception e) {
			return 0;
		}
	}
	public static boolean isIpValid(String ip) {
		if (ip == null) return false;
		// From Android Q the platform check covers both IPv4 and IPv6; older releases try the IPv4
		// pattern, then the IPv6 validator.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			return InetAddresses.isNumericAddress(ip);
		return (Patterns.IP_ADDRESS.matcher(ip).matches() ||
				InetAddressValidator.getInstance().isValidInet6Address(ip));
	}
}
