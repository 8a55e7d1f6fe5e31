/*
 * Holds the parts of one SSDP reply that discovery needs: the sender address, the USN and ST
 * header values, and the description URL. The URL comes from LOCATION or, when that header is
 * absent, from AL. Two services are equal when USN and ST match; address and location are not
 * compared.
 */
package app.ssdp;

import java.net.InetAddress;
import java.util.Map;

public class SsdpService {

    private final InetAddress remoteIp;

    /**
     * 设备唯一名称
     */
    private String serialNumber;

    /**
     * 服务标示
     */
    private String serviceType;

    /**
     * 设备描述XML文件位置
     */
    private String location;

    private final SsdpResponse response;

    /**
     * The constructor is package-private, so only code in this package can build a service from a
     * parsed SsdpResponse, which the service also keeps.
     */
    SsdpService(SsdpResponse response) {
        Map<String, String> headers = response.getHeaders();
        serialNumber = headers.get("USN");
        serviceType = headers.get("ST");

        // location或AL其中一个即为该目标网络设备描述文档的URL
        location = headers.get("LOCATION");
        if (location == null) {
            location = headers.get("AL");
        }
        remoteIp = response.getRemoteIp();
        this.response = response;
    }

    public String getLocation() {
        return location;
    }

    InetAddress getRemoteIp() {
        return remoteIp;
    }

    public String getServiceType() {
        return serviceType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SsdpService that = (SsdpService) o;

        // Both USN and ST must have been present in the reply; a null serialNumber or serviceType
        // makes equals and hashCode throw.
        return serialNumber.equals(that.serialNumber) && serviceType.equals(that.serviceType);
    }

    @Override
    public int hashCode() {
        int result = serialNumber.hashCode();
        result = 31 * result + serviceType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SsdpService{" +
                "serialNumber='" + serialNumber + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", location='" + location + '\'' +
                ", remoteIp=" + remoteIp +
                '}';
    }
}
