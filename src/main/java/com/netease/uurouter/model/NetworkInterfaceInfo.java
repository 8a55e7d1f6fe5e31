/*
 * Plain holder of one network interface's addresses as strings, with no parsing or validation.
 */
package com.netease.uurouter.model;

public class NetworkInterfaceInfo {
    public String displayName;
    // 本地Ip
    public String address;
    // 掩码
    public String mask;
    // 广播地址
    public String broadcast;
    // 网关
    public String gateway;
    // 网络层不可达时的目标Host
    public String unreachableHost;
}
