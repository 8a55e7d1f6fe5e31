package com.ps.binder.consoles.model;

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

public final class ConsolesCore$ProxyInfo extends GeneratedMessageLite<ConsolesCore$ProxyInfo, ConsolesCore$ProxyInfo.ProxyInfoBuilder> implements MessageLiteOrBuilder {
    public static final int ACCIP_FIELD_NUMBER = 1;
    public static final int ACCPORT_FIELD_NUMBER = 2;
    public static final int ENCRYPTKEY_FIELD_NUMBER = 5;
    private static final ConsolesCore$ProxyInfo DEFAULT_INSTANCE = new ConsolesCore$ProxyInfo();
    private static volatile Parser<ConsolesCore$ProxyInfo> PARSER = null;
    public static final int PASSWORD_FIELD_NUMBER = 4;
    public static final int USERNAME_FIELD_NUMBER = 3;
    private int accPort_;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;
    private String accIp_ = "";
    private String username_ = "";
    private String password_ = "";
    private String encryptKey_ = "";

    private ConsolesCore$ProxyInfo() {
    }

    public boolean hasAccIp() {
        return (this.bitField0_ & 1) != 0;
    }

    public String getAccIp() {
        return this.accIp_;
    }

    public ByteString getAccIpBytes() {
        return ByteString.copyFromUtf8(this.accIp_);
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

    public boolean hasUsername() {
        return (this.bitField0_ & 4) != 0;
    }

    public String getUsername() {
        return this.username_;
    }

    public ByteString getUsernameBytes() {
        return ByteString.copyFromUtf8(this.username_);
    }

    private void setUsername(String value) {
        value.getClass();
        this.bitField0_ |= 4;
        this.username_ = value;
    }

    private void clearUsername() {
        this.bitField0_ &= -5;
        this.username_ = getDefaultInstance().getUsername();
    }

    private void setUsernameBytes(ByteString value) {
        this.username_ = value.toStringUtf8();
        this.bitField0_ |= 4;
    }

    public boolean hasPassword() {
        return (this.bitField0_ & 8) != 0;
    }

    public String getPassword() {
        return this.password_;
    }

    public ByteString getPasswordBytes() {
        return ByteString.copyFromUtf8(this.password_);
    }

    private void setPassword(String value) {
        value.getClass();
        this.bitField0_ |= 8;
        this.password_ = value;
    }

    private void clearPassword() {
        this.bitField0_ &= -9;
        this.password_ = getDefaultInstance().getPassword();
    }

    private void setPasswordBytes(ByteString value) {
        this.password_ = value.toStringUtf8();
        this.bitField0_ |= 8;
    }

    public boolean hasEncryptKey() {
        return (this.bitField0_ & 16) != 0;
    }

    public String getEncryptKey() {
        return this.encryptKey_;
    }

    public ByteString getEncryptKeyBytes() {
        return ByteString.copyFromUtf8(this.encryptKey_);
    }

    private void setEncryptKey(String value) {
        value.getClass();
        this.bitField0_ |= 16;
        this.encryptKey_ = value;
    }

    private void clearEncryptKey() {
        this.bitField0_ &= -17;
        this.encryptKey_ = getDefaultInstance().getEncryptKey();
    }

    private void setEncryptKeyBytes(ByteString value) {
        this.encryptKey_ = value.toStringUtf8();
        this.bitField0_ |= 16;
    }

    public static ConsolesCore$ProxyInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsolesCore$ProxyInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConsolesCore$ProxyInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsolesCore$ProxyInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConsolesCore$ProxyInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsolesCore$ProxyInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConsolesCore$ProxyInfo parseFrom(InputStream input) throws IOException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsolesCore$ProxyInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConsolesCore$ProxyInfo parseDelimitedFrom(InputStream input) throws IOException {
        return (ConsolesCore$ProxyInfo) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsolesCore$ProxyInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ConsolesCore$ProxyInfo) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConsolesCore$ProxyInfo parseFrom(CodedInputStream input) throws IOException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsolesCore$ProxyInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ProxyInfoBuilder newBuilder() {
        return (ProxyInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ProxyInfoBuilder newBuilder(ConsolesCore$ProxyInfo prototype) {
        return (ProxyInfoBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class ProxyInfoBuilder extends GeneratedMessageLite.Builder<ConsolesCore$ProxyInfo, ConsolesCore$ProxyInfo.ProxyInfoBuilder> implements MessageLiteOrBuilder {
        private ProxyInfoBuilder() {
            super(ConsolesCore$ProxyInfo.DEFAULT_INSTANCE);
        }

        public ProxyInfoBuilder setAccIp(String values) {
            copyOnWrite();
            ((ConsolesCore$ProxyInfo) this.instance).setAccIp(values);
            return this;
        }

        public ProxyInfoBuilder setAccPort(int values) {
            copyOnWrite();
            ((ConsolesCore$ProxyInfo) this.instance).setAccPort(values);
            return this;
        }

        public ProxyInfoBuilder setUsername(String values) {
            copyOnWrite();
            ((ConsolesCore$ProxyInfo) this.instance).setUsername(values);
            return this;
        }

        public ProxyInfoBuilder setPassword(String values) {
            copyOnWrite();
            ((ConsolesCore$ProxyInfo) this.instance).setPassword(values);
            return this;
        }

        public ProxyInfoBuilder setEncryptKey(String values) {
            copyOnWrite();
            ((ConsolesCore$ProxyInfo) this.instance).setEncryptKey(values);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ConsolesCore$ProxyInfo();
            case NEW_BUILDER:
                return new ProxyInfoBuilder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\0\u0001\u0001\u0005\u0005\0\0\u0005\u0001\u1508\0\u0002\u1504\u0001\u0003\u1508\u0002\u0004\u1508\u0003\u0005\u1508\u0004", new Object[]{"bitField0_", "accIp_", "accPort_", "username_", "password_", "encryptKey_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ConsolesCore$ProxyInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ConsolesCore$ProxyInfo.class) {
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

    static {
        GeneratedMessageLite.registerDefaultInstance(ConsolesCore$ProxyInfo.class, DEFAULT_INSTANCE);
    }

    public static ConsolesCore$ProxyInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ConsolesCore$ProxyInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
