package com.ps.hybrid;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class HybridProxy$ProxyConfig
        extends GeneratedMessageLite<HybridProxy$ProxyConfig, HybridProxy$ProxyConfig.ProxyConfigBuilder>
        implements MessageLiteOrBuilder {
    public static final int ACCOUNT_FIELD_NUMBER = 8;
    public static final int HAS_SNI_PROTO_HEADER_FIELD_NUMBER = 9;
    public static final int HEADERS_FIELD_NUMBER = 12;
    public static final int LOCAL_TCP_EXTRA_FIELD_NUMBER = 3;
    public static final int LOCAL_TCP_REAL_IPS_EXTRA_FIELD_NUMBER = 4;
    public static final int LOCAL_TCP_REAL_IPS_FIELD_NUMBER = 2;
    public static final int LOCAL_TCP_SNI_HOSTS_FIELD_NUMBER = 1;
    public static final int LOG_DOMAIN_FIELD_NUMBER = 10;
    public static final int LOG_URI_FIELD_NUMBER = 11;
    private static volatile Parser<HybridProxy$ProxyConfig> PARSER;
    public static final int UPDATE_SNI_IP_FIELD_NUMBER = 5;
    public static final int UPDATE_SNI_KEY_FIELD_NUMBER = 7;
    public static final int UPDATE_SNI_PORT_OFFSET_FIELD_NUMBER = 6;
    private static final HybridProxy$ProxyConfig DEFAULT_INSTANCE = new HybridProxy$ProxyConfig();
    private boolean hasSniProtoHeader_;
    private int updateSniKey_;
    private int updateSniPortOffset_;
    private MapFieldLite<String, String> headers_ = MapFieldLite.emptyMapField();
    private String localTcpSniHosts_ = "";
    private String localTcpRealIps_ = "";
    private String localTcpExtra_ = "";
    private String localTcpRealIpsExtra_ = "";
    private String updateSniIp_ = "";
    private String account_ = "";
    private String logDomain_ = "";
    private String logUri_ = "";

    private HybridProxy$ProxyConfig() {}

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new HybridProxy$ProxyConfig();
            case NEW_BUILDER:
                return new ProxyConfigBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"localTcpSniHosts_", "localTcpRealIps_", "localTcpExtra_", "localTcpRealIpsExtra_", "updateSniIp_", "updateSniPortOffset_", "updateSniKey_", "account_", "hasSniProtoHeader_", "logDomain_", "logUri_", "headers_", HeadersDefaults.headersEntry};
                String info = "\u0000\f\u0000\u0000\u0001\f\f\u0001\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004Ȉ\u0005Ȉ\u0006\u000b\u0007\u0004\bȈ\t\u0007\nȈ\u000bȈ\f2";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (HybridProxy$ProxyConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = (Parser<HybridProxy$ProxyConfig>) parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(HybridProxy$ProxyConfig.class, DEFAULT_INSTANCE);
    }

    public static final class ProxyConfigBuilder extends Builder<HybridProxy$ProxyConfig, ProxyConfigBuilder> implements MessageLiteOrBuilder {
        private ProxyConfigBuilder() {
            super(HybridProxy$ProxyConfig.DEFAULT_INSTANCE);
        }

        public ProxyConfigBuilder setLocalTcpSniHosts2(String value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setLocalTcpSniHosts(value);
            return this;
        }

        public ProxyConfigBuilder setLocalTcpRealIps2(String value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setLocalTcpRealIps(value);
            return this;
        }

        public ProxyConfigBuilder setLocalTcpExtra2(String value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setLocalTcpExtra(value);
            return this;
        }

        public ProxyConfigBuilder setLocalTcpRealIpsExtra2(String value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setLocalTcpRealIpsExtra(value);
            return this;
        }

        public ProxyConfigBuilder setUpdateSniIp2(String value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setUpdateSniIp(value);
            return this;
        }

        public ProxyConfigBuilder setUpdateSniPortOffset2(int value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setUpdateSniPortOffset(value);
            return this;
        }

        public ProxyConfigBuilder setUpdateSniKey2(int value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setUpdateSniKey(value);
            return this;
        }

        public ProxyConfigBuilder setAccount2(String value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setAccount(value);
            return this;
        }

        public ProxyConfigBuilder setHasSniProtoHeader2(boolean value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setHasSniProtoHeader(value);
            return this;
        }

        public ProxyConfigBuilder setLogDomain2(String value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setLogDomain(value);
            return this;
        }

        public ProxyConfigBuilder setLogUri2(String value) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).setLogUri(value);
            return this;
        }

        public ProxyConfigBuilder putAllHeaders(Map<String, String> headers) {
            this.copyOnWrite();
            ((HybridProxy$ProxyConfig) this.instance).getMutableHeadersMap().putAll(headers);
            return this;
        }
    }

    // Default map entry (string key, string value) used for the headers field.
    private static final class HeadersDefaults {
        static final MapEntryLite<String, String> headersEntry;

        static {
            WireFormat.FieldType type = WireFormat.FieldType.STRING;
            headersEntry = MapEntryLite.newDefaultInstance(type, "", type, "");
        }
    }

    public static HybridProxy$ProxyConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<HybridProxy$ProxyConfig> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private Map<String, String> getMutableHeadersMap() {
        return this.internalGetMutableHeaders();
    }

    private MapFieldLite<String, String> internalGetHeaders() {
        return this.headers_;
    }

    private MapFieldLite<String, String> internalGetMutableHeaders() {
        if (!this.headers_.isMutable()) {
            this.headers_ = this.headers_.mutableCopy();
        }

        return this.headers_;
    }

    public String getLocalTcpSniHosts() {
        return this.localTcpSniHosts_;
    }

    public ByteString getLocalTcpSniHostsBytes() {
        return ByteString.copyFromUtf8(this.localTcpSniHosts_);
    }

    private void setLocalTcpSniHosts(String value) {
        value.getClass();
        this.localTcpSniHosts_ = value;
    }

    private void clearLocalTcpSniHosts() {
        this.localTcpSniHosts_ = getDefaultInstance().getLocalTcpSniHosts();
    }

    private void setLocalTcpSniHostsBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.localTcpSniHosts_ = value.toStringUtf8();
    }

    public String getLocalTcpRealIps() {
        return this.localTcpRealIps_;
    }

    public ByteString getLocalTcpRealIpsBytes() {
        return ByteString.copyFromUtf8(this.localTcpRealIps_);
    }

    private void setLocalTcpRealIps(String value) {
        value.getClass();
        this.localTcpRealIps_ = value;
    }

    private void clearLocalTcpRealIps() {
        this.localTcpRealIps_ = getDefaultInstance().getLocalTcpRealIps();
    }

    private void setLocalTcpRealIpsBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.localTcpRealIps_ = value.toStringUtf8();
    }

    public String getLocalTcpExtra() {
        return this.localTcpExtra_;
    }

    public ByteString getLocalTcpExtraBytes() {
        return ByteString.copyFromUtf8(this.localTcpExtra_);
    }

    private void setLocalTcpExtra(String value) {
        value.getClass();
        this.localTcpExtra_ = value;
    }

    private void clearLocalTcpExtra() {
        this.localTcpExtra_ = getDefaultInstance().getLocalTcpExtra();
    }

    private void setLocalTcpExtraBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.localTcpExtra_ = value.toStringUtf8();
    }

    public String getLocalTcpRealIpsExtra() {
        return this.localTcpRealIpsExtra_;
    }

    public ByteString getLocalTcpRealIpsExtraBytes() {
        return ByteString.copyFromUtf8(this.localTcpRealIpsExtra_);
    }

    private void setLocalTcpRealIpsExtra(String value) {
        value.getClass();
        this.localTcpRealIpsExtra_ = value;
    }

    private void clearLocalTcpRealIpsExtra() {
        this.localTcpRealIpsExtra_ = getDefaultInstance().getLocalTcpRealIpsExtra();
    }

    private void setLocalTcpRealIpsExtraBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.localTcpRealIpsExtra_ = value.toStringUtf8();
    }

    public String getUpdateSniIp() {
        return this.updateSniIp_;
    }

    public ByteString getUpdateSniIpBytes() {
        return ByteString.copyFromUtf8(this.updateSniIp_);
    }

    private void setUpdateSniIp(String value) {
        value.getClass();
        this.updateSniIp_ = value;
    }

    private void clearUpdateSniIp() {
        this.updateSniIp_ = getDefaultInstance().getUpdateSniIp();
    }

    private void setUpdateSniIpBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.updateSniIp_ = value.toStringUtf8();
    }

    public int getUpdateSniPortOffset() {
        return this.updateSniPortOffset_;
    }

    private void setUpdateSniPortOffset(int value) {
        this.updateSniPortOffset_ = value;
    }

    private void clearUpdateSniPortOffset() {
        this.updateSniPortOffset_ = 0;
    }

    public int getUpdateSniKey() {
        return this.updateSniKey_;
    }

    private void setUpdateSniKey(int value) {
        this.updateSniKey_ = value;
    }

    private void clearUpdateSniKey() {
        this.updateSniKey_ = 0;
    }

    public String getAccount() {
        return this.account_;
    }

    public ByteString getAccountBytes() {
        return ByteString.copyFromUtf8(this.account_);
    }

    private void setAccount(String value) {
        value.getClass();
        this.account_ = value;
    }

    private void clearAccount() {
        this.account_ = getDefaultInstance().getAccount();
    }

    private void setAccountBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.account_ = value.toStringUtf8();
    }

    public boolean getHasSniProtoHeader() {
        return this.hasSniProtoHeader_;
    }

    private void setHasSniProtoHeader(boolean value) {
        this.hasSniProtoHeader_ = value;
    }

    private void clearHasSniProtoHeader() {
        this.hasSniProtoHeader_ = false;
    }

    public String getLogDomain() {
        return this.logDomain_;
    }

    public ByteString getLogDomainBytes() {
        return ByteString.copyFromUtf8(this.logDomain_);
    }

    private void setLogDomain(String value) {
        value.getClass();
        this.logDomain_ = value;
    }

    private void clearLogDomain() {
        this.logDomain_ = getDefaultInstance().getLogDomain();
    }

    private void setLogDomainBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.logDomain_ = value.toStringUtf8();
    }

    public String getLogUri() {
        return this.logUri_;
    }

    public ByteString getLogUriBytes() {
        return ByteString.copyFromUtf8(this.logUri_);
    }

    private void setLogUri(String value) {
        value.getClass();
        this.logUri_ = value;
    }

    private void clearLogUri() {
        this.logUri_ = getDefaultInstance().getLogUri();
    }

    private void setLogUriBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.logUri_ = value.toStringUtf8();
    }

    public int getHeadersCount() {
        return this.internalGetHeaders().size();
    }

    public boolean containsHeaders(String key) {
        key.getClass();
        return this.internalGetHeaders().containsKey(key);
    }

    @Deprecated
    public Map<String, String> getHeaders() {
        return this.getHeadersMap();
    }

    public Map<String, String> getHeadersMap() {
        return Collections.unmodifiableMap(this.internalGetHeaders());
    }

    public String getHeadersOrDefault(String key, String defaultValue) {
        key.getClass();
        MapFieldLite headers = this.internalGetHeaders();
        if (headers.containsKey(key)) {
            Object value = headers.get(key);
            defaultValue = (String) value;
        }

        return defaultValue;
    }

    public String getHeadersOrThrow(String key) {
        key.getClass();
        MapFieldLite headers = this.internalGetHeaders();
        if (!headers.containsKey(key)) {
            throw new IllegalArgumentException();
        } else {
            Object value = headers.get(key);
            return (String) value;
        }
    }

    public static HybridProxy$ProxyConfig parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return (HybridProxy$ProxyConfig) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static HybridProxy$ProxyConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HybridProxy$ProxyConfig parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static HybridProxy$ProxyConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HybridProxy$ProxyConfig parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static HybridProxy$ProxyConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HybridProxy$ProxyConfig parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static HybridProxy$ProxyConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static HybridProxy$ProxyConfig parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static HybridProxy$ProxyConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static HybridProxy$ProxyConfig parseFrom(CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static HybridProxy$ProxyConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyConfigBuilder newBuilder() {
        return (ProxyConfigBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ProxyConfigBuilder newBuilder(HybridProxy$ProxyConfig prototype) {
        return (ProxyConfigBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
}
