package com.netease.uu.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class UUCore$ProxyInfo extends GeneratedMessageLite<UUCore$ProxyInfo, UUCore$ProxyInfo.ProxyInfoBuilder> implements MessageLiteOrBuilder {
    public static final int ACCIP_FIELD_NUMBER = 1;
    public static final int ACCPORT_FIELD_NUMBER = 2;
    private static final UUCore$ProxyInfo DEFAULT_INSTANCE = new UUCore$ProxyInfo();
    public static final int DUALCHANNEL_FIELD_NUMBER = 7;
    public static final int ENCRYPTKEY_FIELD_NUMBER = 6;
    public static final int MOBILEACCIP_FIELD_NUMBER = 3;
    private static volatile Parser<UUCore$ProxyInfo> PARSER = null;
    public static final int PASSWORD_FIELD_NUMBER = 5;
    public static final int SENSITIVETRAFFIC_FIELD_NUMBER = 9;
    public static final int TCPIPOVERUDP_FIELD_NUMBER = 8;
    public static final int USERNAME_FIELD_NUMBER = 4;
    private int accPort_;
    private int bitField0_;
    private boolean dualChannel_;
    private boolean sensitiveTraffic_;
    private boolean tcpIpOverUdp_;
    private byte memoizedIsInitialized = 2;
    private String accIp_ = "";
    private String mobileAccIp_ = "";
    private String username_ = "";
    private String password_ = "";
    private String encryptKey_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(UUCore$ProxyInfo.class, DEFAULT_INSTANCE);
    }

    private UUCore$ProxyInfo() {
    }

    public boolean hasAccIp() {
        return (this.bitField0_ & 1) != 0;
    }

    public String getAccIp() {
        return this.accIp_;
    }

    private void setAccIp(String value) {
        value.getClass();
        this.bitField0_ |= 1;
        this.accIp_ = value;
    }

    private void clearAccIp() {
        this.bitField0_ &= -2;
        this.accIp_ = getDefaultInstance().getAccIp();
    }

    public ByteString getAccIpBytes() {
        return ByteString.copyFromUtf8(this.accIp_);
    }

    private void setAccIpBytes(ByteString value) {
        this.accIp_ = value.toStringUtf8();
        this.bitField0_ |= 1;
    }

    public boolean hasAccPort() {
        return (this.bitField0_ & 2) != 0;
    }

    public int getAccPort() {
        return this.accPort_;
    }

    private void setAccPort(int value) {
        this.bitField0_ |= 2;
        this.accPort_ = value;
    }

    private void clearAccPort() {
        this.bitField0_ &= -3;
        this.accPort_ = 0;
    }

    public boolean hasMobileAccIp() {
        return (this.bitField0_ & 4) != 0;
    }

    public String getMobileAccIp() {
        return this.mobileAccIp_;
    }

    private void setMobileAccIp(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.mobileAccIp_ = value;
    }

    private void clearMobileAccIp() {
        this.bitField0_ &= -5;
        this.mobileAccIp_ = getDefaultInstance().getMobileAccIp();
    }

    public ByteString getMobileAccIpBytes() {
        return ByteString.copyFromUtf8(this.mobileAccIp_);
    }

    private void setMobileAccIpBytes(ByteString value) {
        this.mobileAccIp_ = value.toStringUtf8();
        this.bitField0_ |= 4;
    }

    public boolean hasUsername() {
        return (this.bitField0_ & 8) != 0;
    }

    public String getUsername() {
        return this.username_;
    }

    private void setUsername(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.username_ = value;
    }

    private void clearUsername() {
        this.bitField0_ &= -9;
        this.username_ = getDefaultInstance().getUsername();
    }

    public ByteString getUsernameBytes() {
        return ByteString.copyFromUtf8(this.username_);
    }

    private void setUsernameBytes(ByteString value) {
        this.username_ = value.toStringUtf8();
        this.bitField0_ |= 8;
    }

    public boolean hasPassword() {
        return (this.bitField0_ & 16) != 0;
    }

    public String getPassword() {
        return this.password_;
    }

    private void setPassword(String value) {
        value.getClass();
        this.bitField0_ |= 16;
        this.password_ = value;
    }

    private void clearPassword() {
        this.bitField0_ &= -17;
        this.password_ = getDefaultInstance().getPassword();
    }

    public ByteString getPasswordBytes() {
        return ByteString.copyFromUtf8(this.password_);
    }

    private void setPasswordBytes(ByteString value) {
        this.password_ = value.toStringUtf8();
        this.bitField0_ |= 16;
    }

    public boolean hasEncryptKey() {
        return (this.bitField0_ & 32) != 0;
    }

    public String getEncryptKey() {
        return this.encryptKey_;
    }

    private void setEncryptKey(String value) {
        value.getClass();
        this.bitField0_ |= 32;
        this.encryptKey_ = value;
    }

    private void clearEncryptKey() {
        this.bitField0_ &= -33;
        this.encryptKey_ = getDefaultInstance().getEncryptKey();
    }

    public ByteString getEncryptKeyBytes() {
        return ByteString.copyFromUtf8(this.encryptKey_);
    }

    private void setEncryptKeyBytes(ByteString value) {
        this.encryptKey_ = value.toStringUtf8();
        this.bitField0_ |= 32;
    }

    public boolean hasDualChannel() {
        return (this.bitField0_ & 64) != 0;
    }

    public boolean getDualChannel() {
        return this.dualChannel_;
    }

    private void setDualChannel(boolean value) {
        this.bitField0_ |= 64;
        this.dualChannel_ = value;
    }

    private void clearDualChannel() {
        this.bitField0_ &= -65;
        this.dualChannel_ = false;
    }

    public boolean hasTcpIpOverUdp() {
        return (this.bitField0_ & 128) != 0;
    }

    public boolean getTcpIpOverUdp() {
        return this.tcpIpOverUdp_;
    }

    private void setTcpIpOverUdp(boolean value) {
        this.bitField0_ |= 128;
        this.tcpIpOverUdp_ = value;
    }

    private void clearTcpIpOverUdp() {
        this.bitField0_ &= -129;
        this.tcpIpOverUdp_ = false;
    }

    public boolean hasSensitiveTraffic() {
        return (this.bitField0_ & 256) != 0;
    }

    public boolean getSensitiveTraffic() {
        return this.sensitiveTraffic_;
    }

    private void setSensitiveTraffic(boolean value) {
        this.bitField0_ |= 256;
        this.sensitiveTraffic_ = value;
    }

    private void clearSensitiveTraffic() {
        this.bitField0_ &= -257;
        this.sensitiveTraffic_ = false;
    }

    public static UUCore$ProxyInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static UUCore$ProxyInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static UUCore$ProxyInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static UUCore$ProxyInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static UUCore$ProxyInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static UUCore$ProxyInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static UUCore$ProxyInfo parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UUCore$ProxyInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UUCore$ProxyInfo parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static UUCore$ProxyInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static UUCore$ProxyInfo parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static UUCore$ProxyInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyInfoBuilder newBuilder() {
        return (ProxyInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ProxyInfoBuilder newBuilder(UUCore$ProxyInfo prototype) {
        return (ProxyInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new UUCore$ProxyInfo();
            case NEW_BUILDER:
                return new ProxyInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "accIp_", "accPort_", "mobileAccIp_", "username_", "password_", "encryptKey_", "dualChannel_", "tcpIpOverUdp_", "sensitiveTraffic_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\t\u0000\u0001\u0001\t\t\u0000\u0000\t\u0001\u1508\u0000\u0002\u1504\u0001\u0003\u1508\u0002\u0004\u1508\u0003\u0005\u1508\u0004\u0006\u1508\u0005\u0007\u1507\u0006\b\u1507\u0007\t\u1507\b", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<UUCore$ProxyInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (UUCore$ProxyInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class ProxyInfoBuilder extends GeneratedMessageLite.Builder<UUCore$ProxyInfo, ProxyInfoBuilder> implements MessageLiteOrBuilder {
        private ProxyInfoBuilder() {
            super(UUCore$ProxyInfo.DEFAULT_INSTANCE);
        }

        public ProxyInfoBuilder setAccIp(String value) {
            copyOnWrite();
            ((UUCore$ProxyInfo) this.instance).setAccIp(value);
            return this;
        }

        public ProxyInfoBuilder setAccPort(int value) {
            copyOnWrite();
            ((UUCore$ProxyInfo) this.instance).setAccPort(value);
            return this;
        }

        public ProxyInfoBuilder setMobileAccIp(String value) {
            copyOnWrite();
            ((UUCore$ProxyInfo) this.instance).setMobileAccIp(value);
            return this;
        }

        public ProxyInfoBuilder setUsername(String value) {
            copyOnWrite();
            ((UUCore$ProxyInfo) this.instance).setUsername(value);
            return this;
        }

        public ProxyInfoBuilder setPassword(String value) {
            copyOnWrite();
            ((UUCore$ProxyInfo) this.instance).setPassword(value);
            return this;
        }

        public ProxyInfoBuilder setEncryptKey(String value) {
            copyOnWrite();
            ((UUCore$ProxyInfo) this.instance).setEncryptKey(value);
            return this;
        }

        public ProxyInfoBuilder setDualChannel(boolean value) {
            copyOnWrite();
            ((UUCore$ProxyInfo) this.instance).setDualChannel(value);
            return this;
        }

        public ProxyInfoBuilder setTcpIpOverUdp(boolean value) {
            copyOnWrite();
            ((UUCore$ProxyInfo) this.instance).setTcpIpOverUdp(value);
            return this;
        }

        public ProxyInfoBuilder setSensitiveTraffic(boolean value) {
            copyOnWrite();
            ((UUCore$ProxyInfo) this.instance).setSensitiveTraffic(value);
            return this;
        }
    }

    public static UUCore$ProxyInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<UUCore$ProxyInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
