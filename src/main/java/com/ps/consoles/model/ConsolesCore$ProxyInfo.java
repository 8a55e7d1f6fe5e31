package com.ps.consoles.model;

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

public final class ConsolesCore$ProxyInfo extends GeneratedMessageLite<ConsolesCore$ProxyInfo, ConsolesCore$ProxyInfo.Builder> implements MessageLiteOrBuilder {
    public static final int ACCIP_FIELD_NUMBER = 1;
    public static final int ACCPORT_FIELD_NUMBER = 2;
    public static final int ENCRYPTKEY_FIELD_NUMBER = 5;
    private static volatile Parser<ConsolesCore$ProxyInfo> PARSER = null;
    public static final int PASSWORD_FIELD_NUMBER = 4;
    public static final int USERNAME_FIELD_NUMBER = 3;
    private static final ConsolesCore$ProxyInfo DEFAULT_INSTANCE = new ConsolesCore$ProxyInfo();
    private int accPort_;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;
    private String accIp_ = "";
    private String username_ = "";
    private String password_ = "";
    private String encryptKey_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(ConsolesCore$ProxyInfo.class, DEFAULT_INSTANCE);
    }

    private ConsolesCore$ProxyInfo() {
    }

    private void clearAccIp() {
        this.bitField0_ &= -2;
        this.accIp_ = getDefaultInstance().getAccIp();
    }

    private void clearAccPort() {
        this.bitField0_ &= -3;
        this.accPort_ = 0;
    }

    private void clearEncryptKey() {
        this.bitField0_ &= -17;
        this.encryptKey_ = getDefaultInstance().getEncryptKey();
    }

    private void clearPassword() {
        this.bitField0_ &= -9;
        this.password_ = getDefaultInstance().getPassword();
    }

    private void clearUsername() {
        this.bitField0_ &= -5;
        this.username_ = getDefaultInstance().getUsername();
    }

    public static ConsolesCore$ProxyInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static ConsolesCore$ProxyInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ConsolesCore$ProxyInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<ConsolesCore$ProxyInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAccIp(String str) {
        str.getClass();
        this.bitField0_ |= 1;
        this.accIp_ = str;
    }

    private void setAccIpBytes(ByteString byteString) {
        this.accIp_ = byteString.toStringUtf8();
        this.bitField0_ |= 1;
    }

    private void setAccPort(int i) {
        this.bitField0_ |= 2;
        this.accPort_ = i;
    }

    private void setEncryptKey(String str) {
        str.getClass();
        this.bitField0_ |= 16;
        this.encryptKey_ = str;
    }

    private void setEncryptKeyBytes(ByteString byteString) {
        this.encryptKey_ = byteString.toStringUtf8();
        this.bitField0_ |= 16;
    }

    private void setPassword(String str) {
        str.getClass();
        this.bitField0_ |= 8;
        this.password_ = str;
    }

    private void setPasswordBytes(ByteString byteString) {
        this.password_ = byteString.toStringUtf8();
        this.bitField0_ |= 8;
    }

    private void setUsername(String str) {
        str.getClass();
        this.bitField0_ |= 4;
        this.username_ = str;
    }

    private void setUsernameBytes(ByteString byteString) {
        this.username_ = byteString.toStringUtf8();
        this.bitField0_ |= 4;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ConsolesCore$ProxyInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0005\u0001\u1508\u0000\u0002\u1504\u0001\u0003\u1508\u0002\u0004\u1508\u0003\u0005\u1508\u0004", new Object[]{"bitField0_", "accIp_", "accPort_", "username_", "password_", "encryptKey_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ConsolesCore$ProxyInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ConsolesCore$ProxyInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (obj == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getAccIp() {
        return this.accIp_;
    }

    public ByteString getAccIpBytes() {
        return ByteString.copyFromUtf8(this.accIp_);
    }

    public int getAccPort() {
        return this.accPort_;
    }

    public String getEncryptKey() {
        return this.encryptKey_;
    }

    public ByteString getEncryptKeyBytes() {
        return ByteString.copyFromUtf8(this.encryptKey_);
    }

    public String getPassword() {
        return this.password_;
    }

    public ByteString getPasswordBytes() {
        return ByteString.copyFromUtf8(this.password_);
    }

    public String getUsername() {
        return this.username_;
    }

    public ByteString getUsernameBytes() {
        return ByteString.copyFromUtf8(this.username_);
    }

    public boolean hasAccIp() {
        return (this.bitField0_ & 1) != 0;
    }

    public boolean hasAccPort() {
        return (this.bitField0_ & 2) != 0;
    }

    public boolean hasEncryptKey() {
        return (this.bitField0_ & 16) != 0;
    }

    public boolean hasPassword() {
        return (this.bitField0_ & 8) != 0;
    }

    public boolean hasUsername() {
        return (this.bitField0_ & 4) != 0;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ConsolesCore$ProxyInfo, Builder> implements MessageLiteOrBuilder {
        public Builder setAccIp(String str) {
            copyOnWrite();
            ((ConsolesCore$ProxyInfo) this.instance).setAccIp(str);
            return this;
        }

        public Builder setAccPort(int i) {
            copyOnWrite();
            ((ConsolesCore$ProxyInfo) this.instance).setAccPort(i);
            return this;
        }

        public Builder setEncryptKey(String str) {
            copyOnWrite();
            ((ConsolesCore$ProxyInfo) this.instance).setEncryptKey(str);
            return this;
        }

        public Builder setPassword(String str) {
            copyOnWrite();
            ((ConsolesCore$ProxyInfo) this.instance).setPassword(str);
            return this;
        }

        public Builder setUsername(String str) {
            copyOnWrite();
            ((ConsolesCore$ProxyInfo) this.instance).setUsername(str);
            return this;
        }

        private Builder() {
            super(ConsolesCore$ProxyInfo.DEFAULT_INSTANCE);
        }
    }

    public static Builder newBuilder(ConsolesCore$ProxyInfo consolesCore$ProxyInfo) {
        return DEFAULT_INSTANCE.createBuilder(consolesCore$ProxyInfo);
    }

    public static ConsolesCore$ProxyInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ConsolesCore$ProxyInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ConsolesCore$ProxyInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ConsolesCore$ProxyInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ConsolesCore$ProxyInfo parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static ConsolesCore$ProxyInfo parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static ConsolesCore$ProxyInfo parseFrom(InputStream inputStream) throws IOException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ConsolesCore$ProxyInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ConsolesCore$ProxyInfo parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ConsolesCore$ProxyInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (ConsolesCore$ProxyInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }
}
