package com.pelsavio.virdroid.feedback.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable feedback message. client_version (10) and server_version (11) are required. Every
 * nested RTT and FPS entry must also satisfy its own required fields.
 */
public final class FeedbackProto$SmwFeedBackMessage extends GeneratedMessage implements FeedbackProto$SmwFeedBackMessageOrBuilder {
    public static final int CLIENT_VERSION_FIELD_NUMBER = 10;
    public static final int CPU_CORE_NUMBER_FIELD_NUMBER = 2;
    public static final int CPU_FREQUENCY_FIELD_NUMBER = 3;
    public static final int DECODE_TIME_FIELD_NUMBER = 16;
    public static final int ENCODE_TIME_FIELD_NUMBER = 15;
    public static final int FPS_FIELD_NUMBER = 14;
    public static final int GPS_ENABLED_FIELD_NUMBER = 7;
    public static final int GPU_FIELD_NUMBER = 6;
    public static final int HEARTBEAT_INTERVAL_FIELD_NUMBER = 13;
    public static final int LOGIN_PROCESS_TIME_FIELD_NUMBER = 12;
    public static final int MEMORY_FIELD_NUMBER = 4;
    public static final int MODEL_FIELD_NUMBER = 8;
    public static final int NETWORK_TYPE_FIELD_NUMBER = 9;
    public static final int PROCESSOR_FIELD_NUMBER = 1;
    public static final int SERVER_VERSION_FIELD_NUMBER = 11;
    public static final int STORAGE_FIELD_NUMBER = 5;
    private static final long serialVersionUID = 0;
    /**
     * Assigned before defaultInstance, since static initializers run in text order.
     */
    public static Parser PARSER = new SmwFeedBackMessageParser();
    private static final FeedbackProto$SmwFeedBackMessage defaultInstance = new FeedbackProto$SmwFeedBackMessage(true);
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    /**
     * Presence bits for the singular fields in field-number order: 1 = processor through 2048 =
     * login_process_time, then 4096 = encode_time and 8192 = decode_time. The repeated fields 13
     * and 14 take no bit.
     */
    int bitField0_;
    /**
     * Each string field holds a String or a ByteString, and its paired getters switch between the
     * two.
     */
    Object clientVersion_;
    int cpuCoreNumber_;
    Object cpuFrequency_;
    int decodeTime_;
    int encodeTime_;
    /**
     * Holds FPS messages. After parsing the list is unmodifiable, and heartbeatInterval_ is
     * treated the same way.
     */
    List fps_;
    boolean gpsEnabled_;
    Object gpu_;
    List heartbeatInterval_;
    int loginProcessTime_;
    long memory_;
    Object model_;
    Object networkType_;
    Object processor_;
    Object serverVersion_;
    long storage_;
    private final UnknownFieldSet unknownFields;

    private FeedbackProto$SmwFeedBackMessage(GeneratedMessage.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance. Its fields stay null until the closing static block runs
     * initFields.
     */
    private FeedbackProto$SmwFeedBackMessage(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static FeedbackProto$SmwFeedBackMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_descriptor;
    }

    private void initFields() {
        this.processor_ = "";
        this.cpuCoreNumber_ = 0;
        this.cpuFrequency_ = "";
        this.memory_ = 0;
        this.storage_ = 0;
        this.gpu_ = "";
        this.gpsEnabled_ = false;
        this.model_ = "";
        this.networkType_ = "";
        this.clientVersion_ = "";
        this.serverVersion_ = "";
        this.loginProcessTime_ = 0;
        this.heartbeatInterval_ = Collections.emptyList();
        this.fps_ = Collections.emptyList();
        this.encodeTime_ = 0;
        this.decodeTime_ = 0;
    }

    public static FeedbackProto$SmwFeedBackMessage$Builder newBuilder() {
        return FeedbackProto$SmwFeedBackMessage$Builder.create();
    }

    public static FeedbackProto$SmwFeedBackMessage$Builder newBuilder(FeedbackProto$SmwFeedBackMessage prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static FeedbackProto$SmwFeedBackMessage parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (FeedbackProto$SmwFeedBackMessage) PARSER.parseDelimitedFrom(input);
    }

    public static FeedbackProto$SmwFeedBackMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$SmwFeedBackMessage) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static FeedbackProto$SmwFeedBackMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (FeedbackProto$SmwFeedBackMessage) PARSER.parseFrom(data);
    }

    public static FeedbackProto$SmwFeedBackMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$SmwFeedBackMessage) PARSER.parseFrom(data, extensionRegistry);
    }

    public static FeedbackProto$SmwFeedBackMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (FeedbackProto$SmwFeedBackMessage) PARSER.parseFrom(input);
    }

    public static FeedbackProto$SmwFeedBackMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$SmwFeedBackMessage) PARSER.parseFrom(input, extensionRegistry);
    }

    public static FeedbackProto$SmwFeedBackMessage parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (FeedbackProto$SmwFeedBackMessage) PARSER.parseFrom(input);
    }

    public static FeedbackProto$SmwFeedBackMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$SmwFeedBackMessage) PARSER.parseFrom(input, extensionRegistry);
    }

    public static FeedbackProto$SmwFeedBackMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (FeedbackProto$SmwFeedBackMessage) PARSER.parseFrom(data);
    }

    public static FeedbackProto$SmwFeedBackMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$SmwFeedBackMessage) PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Caches the decoded String only for valid UTF-8, so invalid bytes are kept for
     * re-serialization. Every string getter below follows the same pattern.
     */
    public String getClientVersion() {
        Object ref = this.clientVersion_;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.clientVersion_ = s;
            return s;
        }
        return s;
    }

    /**
     * Replaces the cached String with its UTF-8 bytes; the other *Bytes getters do the same.
     */
    public ByteString getClientVersionBytes() {
        Object ref = this.clientVersion_;
        if (ref instanceof String) {
            ByteString blocked = ByteString.copyFromUtf8((String) ref);
            this.clientVersion_ = blocked;
            return blocked;
        }
        return (ByteString) ref;
    }

    public int getCpuCoreNumber() {
        return this.cpuCoreNumber_;
    }

    public String getCpuFrequency() {
        Object ref = this.cpuFrequency_;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.cpuFrequency_ = s;
            return s;
        }
        return s;
    }

    public ByteString getCpuFrequencyBytes() {
        Object ref = this.cpuFrequency_;
        if (ref instanceof String) {
            ByteString blocked = ByteString.copyFromUtf8((String) ref);
            this.cpuFrequency_ = blocked;
            return blocked;
        }
        return (ByteString) ref;
    }

    public int getDecodeTime() {
        return this.decodeTime_;
    }

    public FeedbackProto$SmwFeedBackMessage getDefaultInstanceForType() {
        return defaultInstance;
    }

    public int getEncodeTime() {
        return this.encodeTime_;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..getFpsCount()-1.
     */
    public FeedbackProto$FPS getFps(int index) {
        return (FeedbackProto$FPS) this.fps_.get(index);
    }

    public int getFpsCount() {
        return this.fps_.size();
    }

    public List getFpsList() {
        return this.fps_;
    }

    public FeedbackProto$FPSOrBuilder getFpsOrBuilder(int index) {
        return (FeedbackProto$FPSOrBuilder) this.fps_.get(index);
    }

    /**
     * Returns the same list as getFpsList; its elements are FPS messages, which also implement
     * FPSOrBuilder.
     */
    public List getFpsOrBuilderList() {
        return this.fps_;
    }

    public boolean getGpsEnabled() {
        return this.gpsEnabled_;
    }

    public String getGpu() {
        Object ref = this.gpu_;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.gpu_ = s;
            return s;
        }
        return s;
    }

    public ByteString getGpuBytes() {
        Object ref = this.gpu_;
        if (ref instanceof String) {
            ByteString blocked = ByteString.copyFromUtf8((String) ref);
            this.gpu_ = blocked;
            return blocked;
        }
        return (ByteString) ref;
    }

    public FeedbackProto$RTT getHeartbeatInterval(int index) {
        return (FeedbackProto$RTT) this.heartbeatInterval_.get(index);
    }

    public int getHeartbeatIntervalCount() {
        return this.heartbeatInterval_.size();
    }

    public List getHeartbeatIntervalList() {
        return this.heartbeatInterval_;
    }

    public FeedbackProto$RTTOrBuilder getHeartbeatIntervalOrBuilder(int index) {
        return (FeedbackProto$RTTOrBuilder) this.heartbeatInterval_.get(index);
    }

    public List getHeartbeatIntervalOrBuilderList() {
        return this.heartbeatInterval_;
    }

    /**
     * Like the other scalar getters, this returns 0 or false when the field is absent. Check the
     * matching has method to tell the two apart.
     */
    public int getLoginProcessTime() {
        return this.loginProcessTime_;
    }

    public long getMemory() {
        return this.memory_;
    }

    public String getModel() {
        Object ref = this.model_;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.model_ = s;
            return s;
        }
        return s;
    }

    public ByteString getModelBytes() {
        Object ref = this.model_;
        if (ref instanceof String) {
            ByteString blocked = ByteString.copyFromUtf8((String) ref);
            this.model_ = blocked;
            return blocked;
        }
        return (ByteString) ref;
    }

    public String getNetworkType() {
        Object ref = this.networkType_;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.networkType_ = s;
            return s;
        }
        return s;
    }

    public ByteString getNetworkTypeBytes() {
        Object ref = this.networkType_;
        if (ref instanceof String) {
            ByteString blocked = ByteString.copyFromUtf8((String) ref);
            this.networkType_ = blocked;
            return blocked;
        }
        return (ByteString) ref;
    }

    public Parser getParserForType() {
        return PARSER;
    }

    public String getProcessor() {
        Object ref = this.processor_;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.processor_ = s;
            return s;
        }
        return s;
    }

    public ByteString getProcessorBytes() {
        Object ref = this.processor_;
        if (ref instanceof String) {
            ByteString blocked = ByteString.copyFromUtf8((String) ref);
            this.processor_ = blocked;
            return blocked;
        }
        return (ByteString) ref;
    }

    /**
     * Cached after the first call. This is valid because fields do not change after construction.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((1 & this.bitField0_) == 1) {
            size2 = 0 + CodedOutputStream.computeBytesSize(1, getProcessorBytes());
        }
        if ((2 & this.bitField0_) == 2) {
            size2 += CodedOutputStream.computeInt32Size(2, this.cpuCoreNumber_);
        }
        if ((4 & this.bitField0_) == 4) {
            size2 += CodedOutputStream.computeBytesSize(3, getCpuFrequencyBytes());
        }
        if ((8 & this.bitField0_) == 8) {
            // memory and storage are int64 varints: 1 tag byte plus 1 to 10 value bytes. Example:
            // 4096 needs 2 value bytes, so 3 in all.
            size2 += CodedOutputStream.computeInt64Size(4, this.memory_);
        }
        if ((16 & this.bitField0_) == 16) {
            size2 += CodedOutputStream.computeInt64Size(5, this.storage_);
        }
        if ((32 & this.bitField0_) == 32) {
            size2 += CodedOutputStream.computeBytesSize(6, getGpuBytes());
        }
        if ((64 & this.bitField0_) == 64) {
            size2 += CodedOutputStream.computeBoolSize(7, this.gpsEnabled_);
        }
        if ((128 & this.bitField0_) == 128) {
            size2 += CodedOutputStream.computeBytesSize(8, getModelBytes());
        }
        if ((this.bitField0_ & 256) == 256) {
            size2 += CodedOutputStream.computeBytesSize(9, getNetworkTypeBytes());
        }
        if ((this.bitField0_ & 512) == 512) {
            size2 += CodedOutputStream.computeBytesSize(10, getClientVersionBytes());
        }
        if ((this.bitField0_ & 1024) == 1024) {
            size2 += CodedOutputStream.computeBytesSize(11, getServerVersionBytes());
        }
        if ((this.bitField0_ & 2048) == 2048) {
            size2 += CodedOutputStream.computeInt32Size(12, this.loginProcessTime_);
        }
        // Each nested entry costs 1 tag byte + its length prefix + its own size. An RTT with max 1
        // and average 2 is 4 bytes, so 6 in all.
        for (int i = 0; i < this.heartbeatInterval_.size(); i++) {
            size2 += CodedOutputStream.computeMessageSize(13, (MessageLite) this.heartbeatInterval_.get(i));
        }
        for (int i2 = 0; i2 < this.fps_.size(); i2++) {
            size2 += CodedOutputStream.computeMessageSize(14, (MessageLite) this.fps_.get(i2));
        }
        if ((this.bitField0_ & 4096) == 4096) {
            size2 += CodedOutputStream.computeInt32Size(15, this.encodeTime_);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            // Field 16 needs a two-byte tag, because 16 << 3 = 128 is above 127.
            size2 += CodedOutputStream.computeInt32Size(16, this.decodeTime_);
        }
        int size3 = size2 + getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size3;
        return size3;
    }

    public String getServerVersion() {
        Object ref = this.serverVersion_;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.serverVersion_ = s;
            return s;
        }
        return s;
    }

    public ByteString getServerVersionBytes() {
        Object ref = this.serverVersion_;
        if (ref instanceof String) {
            ByteString blocked = ByteString.copyFromUtf8((String) ref);
            this.serverVersion_ = blocked;
            return blocked;
        }
        return (ByteString) ref;
    }

    public long getStorage() {
        return this.storage_;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public boolean hasClientVersion() {
        return (this.bitField0_ & 512) == 512;
    }

    public boolean hasCpuCoreNumber() {
        return (2 & this.bitField0_) == 2;
    }

    public boolean hasCpuFrequency() {
        return (4 & this.bitField0_) == 4;
    }

    public boolean hasDecodeTime() {
        return (this.bitField0_ & 8192) == 8192;
    }

    public boolean hasEncodeTime() {
        return (this.bitField0_ & 4096) == 4096;
    }

    public boolean hasGpsEnabled() {
        return (64 & this.bitField0_) == 64;
    }

    public boolean hasGpu() {
        return (32 & this.bitField0_) == 32;
    }

    public boolean hasLoginProcessTime() {
        return (this.bitField0_ & 2048) == 2048;
    }

    public boolean hasMemory() {
        return (8 & this.bitField0_) == 8;
    }

    public boolean hasModel() {
        return (128 & this.bitField0_) == 128;
    }

    public boolean hasNetworkType() {
        return (this.bitField0_ & 256) == 256;
    }

    public boolean hasProcessor() {
        return (1 & this.bitField0_) == 1;
    }

    public boolean hasServerVersion() {
        return (this.bitField0_ & 1024) == 1024;
    }

    public boolean hasStorage() {
        return (16 & this.bitField0_) == 16;
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(FeedbackProto$SmwFeedBackMessage.class, FeedbackProto$SmwFeedBackMessage$Builder.class);
    }

    /**
     * Checks the required strings first, then each nested message; any failure caches 0.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        if (!hasClientVersion()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasServerVersion()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else {
            for (int i = 0; i < getHeartbeatIntervalCount(); i++) {
                if (!getHeartbeatInterval(i).isInitialized()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            for (int i2 = 0; i2 < getFpsCount(); i2++) {
                if (!getFps(i2).isInitialized()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    public FeedbackProto$SmwFeedBackMessage$Builder newBuilderForType() {
        return newBuilder();
    }

    protected FeedbackProto$SmwFeedBackMessage$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new FeedbackProto$SmwFeedBackMessage$Builder(parent);
    }

    public FeedbackProto$SmwFeedBackMessage$Builder toBuilder() {
        return newBuilder(this);
    }

    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size memo before writing. Fields are written in field-number order and unknown
        // fields last, so their original position is not kept.
        getSerializedSize();
        if ((1 & this.bitField0_) == 1) {
            output.writeBytes(1, getProcessorBytes());
        }
        if ((2 & this.bitField0_) == 2) {
            output.writeInt32(2, this.cpuCoreNumber_);
        }
        if ((4 & this.bitField0_) == 4) {
            output.writeBytes(3, getCpuFrequencyBytes());
        }
        if ((8 & this.bitField0_) == 8) {
            output.writeInt64(4, this.memory_);
        }
        if ((16 & this.bitField0_) == 16) {
            output.writeInt64(5, this.storage_);
        }
        if ((32 & this.bitField0_) == 32) {
            output.writeBytes(6, getGpuBytes());
        }
        if ((64 & this.bitField0_) == 64) {
            output.writeBool(7, this.gpsEnabled_);
        }
        if ((128 & this.bitField0_) == 128) {
            output.writeBytes(8, getModelBytes());
        }
        if ((this.bitField0_ & 256) == 256) {
            output.writeBytes(9, getNetworkTypeBytes());
        }
        if ((this.bitField0_ & 512) == 512) {
            output.writeBytes(10, getClientVersionBytes());
        }
        if ((this.bitField0_ & 1024) == 1024) {
            output.writeBytes(11, getServerVersionBytes());
        }
        if ((this.bitField0_ & 2048) == 2048) {
            output.writeInt32(12, this.loginProcessTime_);
        }
        // writeMessage prefixes each nested entry with its size, taken from that entry's own memo.
        for (int i = 0; i < this.heartbeatInterval_.size(); i++) {
            output.writeMessage(13, (MessageLite) this.heartbeatInterval_.get(i));
        }
        for (int i2 = 0; i2 < this.fps_.size(); i2++) {
            output.writeMessage(14, (MessageLite) this.fps_.get(i2));
        }
        if ((this.bitField0_ & 4096) == 4096) {
            output.writeInt32(15, this.encodeTime_);
        }
        if ((this.bitField0_ & 8192) == 8192) {
            output.writeInt32(16, this.decodeTime_);
        }
        getUnknownFields().writeTo(output);
    }

    private FeedbackProto$SmwFeedBackMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            // Marks which lists were swapped to a fresh ArrayList, since adding to the empty list
            // from initFields would throw. Its 4096 and 8192 bits are separate from the same
            // values in bitField0_.
            int mutable_bitField0_ = 0;
            while (!done) {
                try {
                    try {
                        // Tag = (field << 3) | wire type, with 0 for varints and 2 for strings and
                        // nested messages. For example, 82 = field 10 string and 106 = field 13
                        // message.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                ByteString processor = input.readBytes();
                                this.bitField0_ |= 1;
                                this.processor_ = processor;
                                break;
                            }
                            // If a singular tag appears twice, the later value overwrites the
                            // earlier one; the last one read wins.
                            case 16:
                                this.bitField0_ |= 2;
                                this.cpuCoreNumber_ = input.readInt32();
                                break;
                            case 26: {
                                ByteString cpuFrequency = input.readBytes();
                                this.bitField0_ |= 4;
                                this.cpuFrequency_ = cpuFrequency;
                                break;
                            }
                            case 32:
                                this.bitField0_ |= 8;
                                this.memory_ = input.readInt64();
                                break;
                            case 40:
                                this.bitField0_ |= 16;
                                this.storage_ = input.readInt64();
                                break;
                            case 50: {
                                ByteString gpu = input.readBytes();
                                this.bitField0_ |= 32;
                                this.gpu_ = gpu;
                                break;
                            }
                            case 56:
                                this.bitField0_ |= 64;
                                this.gpsEnabled_ = input.readBool();
                                break;
                            case 66: {
                                ByteString model = input.readBytes();
                                this.bitField0_ |= 128;
                                this.model_ = model;
                                break;
                            }
                            case 74: {
                                ByteString networkType = input.readBytes();
                                this.bitField0_ |= 256;
                                this.networkType_ = networkType;
                                break;
                            }
                            case 82: {
                                ByteString clientVersion = input.readBytes();
                                this.bitField0_ |= 512;
                                this.clientVersion_ = clientVersion;
                                break;
                            }
                            case 90: {
                                ByteString serverVersion = input.readBytes();
                                this.bitField0_ |= 1024;
                                this.serverVersion_ = serverVersion;
                                break;
                            }
                            case 96:
                                this.bitField0_ |= 2048;
                                this.loginProcessTime_ = input.readInt32();
                                break;
                            case 106:
                                if ((mutable_bitField0_ & 4096) != 4096) {
                                    this.heartbeatInterval_ = new ArrayList();
                                    mutable_bitField0_ |= 4096;
                                }
                                // Entries of a repeated field may be interleaved with other
                                // fields. Each tag adds one entry in arrival order.
                                this.heartbeatInterval_.add(input.readMessage(FeedbackProto$RTT.PARSER, extensionRegistry));
                                break;
                            case 114:
                                if ((mutable_bitField0_ & 8192) != 8192) {
                                    this.fps_ = new ArrayList();
                                    mutable_bitField0_ |= 8192;
                                }
                                this.fps_.add(input.readMessage(FeedbackProto$FPS.PARSER, extensionRegistry));
                                break;
                            case 120:
                                this.bitField0_ |= 4096;
                                this.encodeTime_ = input.readInt32();
                                break;
                            // Field 16 as a varint; the tag is read as one value even though it
                            // takes two bytes on the wire.
                            case 128:
                                this.bitField0_ |= 8192;
                                this.decodeTime_ = input.readInt32();
                                break;
                            default:
                                // Unknown fields are kept for re-serialization. A false result
                                // means an end-group tag ended the message.
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                    break;
                                } else {
                                    break;
                                }
                        }
                    } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                        // Attaches the partial message, so callers can inspect what was read.
                        throw invalidProtocolBufferException.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    // On failure the lists are still frozen and unknownFields set, so the partial
                    // message is immutable.
                    if ((mutable_bitField0_ & 4096) == 4096) {
                        this.heartbeatInterval_ = Collections.unmodifiableList(this.heartbeatInterval_);
                    }
                    if ((mutable_bitField0_ & 8192) == 8192) {
                        this.fps_ = Collections.unmodifiableList(this.fps_);
                    }
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            if ((mutable_bitField0_ & 4096) == 4096) {
                this.heartbeatInterval_ = Collections.unmodifiableList(this.heartbeatInterval_);
            }
            if ((mutable_bitField0_ & 8192) == 8192) {
                this.fps_ = Collections.unmodifiableList(this.fps_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        } catch (Throwable undeclared) {
            // Lets checked exceptions escape a constructor that declares none.
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked exception from the parsing constructor without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs after defaultInstance is assigned, giving it empty strings, zeros and empty lists.
        defaultInstance.initFields();
    }
}
