package com.pelsavio.virdroid.feedback.pb;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedbackProto {
    static Descriptors.FileDescriptor descriptor;
    static final Descriptors.Descriptor internal_static_com_pelsavio_virdroid_feedback_pb_FPS_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_com_pelsavio_virdroid_feedback_pb_FPS_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_pelsavio_virdroid_feedback_pb_RTT_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_com_pelsavio_virdroid_feedback_pb_RTT_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_fieldAccessorTable;

    static {
        String[] descriptorData = {"\n\rSMW_001.proto\u0012#com.trendmicro.virdroid.feedback.pb\"&\n\u0003FPS\u0012\u0010\n\bapp_name\u0018\u0001 \u0002(\t\u0012\r\n\u0005value\u0018\u0002 \u0003(\u0002\"#\n\u0003RTT\u0012\u000b\n\u0003max\u0018\u0001 \u0002(\u0005\u0012\u000f\n\u0007average\u0018\u0002 \u0002(\u0005\"²\u0003\n\u0012SmwFeedBackMessage\u0012\u0011\n\tprocessor\u0018\u0001 \u0001(\t\u0012\u0017\n\u000fcpu_core_number\u0018\u0002 \u0001(\u0005\u0012\u0015\n\rcpu_frequency\u0018\u0003 \u0001(\t\u0012\u000e\n\u0006memory\u0018\u0004 \u0001(\u0003\u0012\u000f\n\u0007storage\u0018\u0005 \u0001(\u0003\u0012\u000b\n\u0003gpu\u0018\u0006 \u0001(\t\u0012\u0013\n\u000bgps_enabled\u0018\u0007 \u0001(\b\u0012\r\n\u0005model\u0018\b \u0001(\t\u0012\u0014\n\fnetwork_type\u0018\t \u0001(\t\u0012\u0016\n\u000eclient_version\u0018\n \u0002(\t\u0012\u0016\n\u000eserver_version\u0018\u000b \u0002(\t\u0012\u001a\n\u0012login_process_time\u0018\f \u0001(\u0005\u0012", "D\n\u0012heartbeat_interval\u0018\r \u0003(\u000b2(.com.trendmicro.virdroid.feedback.pb.RTT\u00125\n\u0003fps\u0018\u000e \u0003(\u000b2(.com.trendmicro.virdroid.feedback.pb.FPS\u0012\u0013\n\u000bencode_time\u0018\u000f \u0001(\u0005\u0012\u0013\n\u000bdecode_time\u0018\u0010 \u0001(\u0005B4\n#com.trendmicro.virdroid.feedback.pbB\rFeedbackProto"};
        DescriptorAssigner assigner = new DescriptorAssigner();
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_com_pelsavio_virdroid_feedback_pb_FPS_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_com_pelsavio_virdroid_feedback_pb_FPS_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_pelsavio_virdroid_feedback_pb_FPS_descriptor, new String[]{"AppName", "Value"});
        internal_static_com_pelsavio_virdroid_feedback_pb_RTT_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_com_pelsavio_virdroid_feedback_pb_RTT_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_pelsavio_virdroid_feedback_pb_RTT_descriptor, new String[]{"Max", "Average"});
        internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
        internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_descriptor, new String[]{"Processor", "CpuCoreNumber", "CpuFrequency", "Memory", "Storage", "Gpu", "GpsEnabled", "Model", "NetworkType", "ClientVersion", "ServerVersion", "LoginProcessTime", "HeartbeatInterval", "Fps", "EncodeTime", "DecodeTime"});
    }

    private FeedbackProto() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Read accessors of FPS. hasAppName reports presence, since getAppName returns "" when the field
     * is absent.
     */
    public interface FPSOrBuilder extends MessageOrBuilder {
        String getAppName();

        ByteString getAppNameBytes();

        float getValue(int i);

        int getValueCount();

        List getValueList();

        boolean hasAppName();
    }

    /**
     * Immutable message with a required app_name (field 1) and a repeated float value (field 2).
     * Instances come from the builder, the parsing constructor or the shared default instance.
     */
    public static final class FPS extends GeneratedMessage implements FPSOrBuilder {
        public static final int APP_NAME_FIELD_NUMBER = 1;
        public static final int VALUE_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0;
        /**
         * PARSER is assigned before defaultInstance, and static initializers run in text order. So the
         * default instance exists before the closing static block calls initFields on it.
         */
        public static Parser PARSER = new FpsParser();
        private static final FPS defaultInstance = new FPS(true);
        /**
         * Both memo fields use -1 for "not computed yet". isInitialized stores 0 or 1 and
         * getSerializedSize stores the byte count. Caching holds because the message is not changed
         * after construction.
         */
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        /**
         * Bit 1 set means app_name was present. value_ needs no bit, since an empty list means absent.
         */
        int bitField0_;
        /**
         * Holds either a String or a ByteString; the accessors below convert between the two on
         * demand.
         */
        Object appName_;
        List value_;
        private final UnknownFieldSet unknownFields;

        private FPS(GeneratedMessage.Builder builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the default instance. Its fields stay null until the static block at the end
         * runs initFields.
         */
        private FPS(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static FPS getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_FPS_descriptor;
        }

        private void initFields() {
            this.appName_ = "";
            this.value_ = Collections.emptyList();
        }

        public static FPS.Builder newBuilder() {
            return FPS.Builder.create();
        }

        public static FPS.Builder newBuilder(FPS prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static FPS parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (FPS) PARSER.parseDelimitedFrom(input);
        }

        public static FPS parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (FPS) PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static FPS parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (FPS) PARSER.parseFrom(data);
        }

        public static FPS parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (FPS) PARSER.parseFrom(data, extensionRegistry);
        }

        public static FPS parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (FPS) PARSER.parseFrom(input);
        }

        public static FPS parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (FPS) PARSER.parseFrom(input, extensionRegistry);
        }

        public static FPS parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (FPS) PARSER.parseFrom(input);
        }

        public static FPS parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (FPS) PARSER.parseFrom(input, extensionRegistry);
        }

        public static FPS parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (FPS) PARSER.parseFrom(data);
        }

        public static FPS parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (FPS) PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Decodes lazily and caches the String only when the bytes are valid UTF-8. Invalid input
         * therefore keeps its original bytes for getAppNameBytes and for re-serialization.
         */
        public String getAppName() {
            Object ref = this.appName_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.appName_ = s;
                return s;
            }
            return s;
        }

        /**
         * Caches the UTF-8 encoding in place of the String; a later getAppName decodes it again.
         */
        public ByteString getAppNameBytes() {
            Object ref = this.appName_;
            if (ref instanceof String) {
                ByteString blocked = ByteString.copyFromUtf8((String) ref);
                this.appName_ = blocked;
                return blocked;
            }
            return (ByteString) ref;
        }

        public FPS getDefaultInstanceForType() {
            return defaultInstance;
        }

        public Parser getParserForType() {
            return PARSER;
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int i = 0;
            // Example: app_name "ab" costs 1 tag byte + 1 length byte + 2 data bytes = 4 bytes.
            if ((1 & this.bitField0_) == 1) {
                i = 0 + CodedOutputStream.computeBytesSize(1, getAppNameBytes());
            }
            // Each float is written unpacked as 1 tag byte plus 4 fixed bytes, so three values add 15
            // bytes.
            size = i + (getValueList().size() * 4) + (getValueList().size() * 1) + getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public float getValue(int index) {
            return ((Float) this.value_.get(index)).floatValue();
        }

        public int getValueCount() {
            return this.value_.size();
        }

        public List getValueList() {
            return this.value_;
        }

        public boolean hasAppName() {
            return (1 & this.bitField0_) == 1;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_FPS_fieldAccessorTable.ensureFieldAccessorsInitialized(FPS.class, FPS.Builder.class);
        }

        /**
         * app_name is the only required field; the float list may be empty.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            if (!hasAppName()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public FPS.Builder newBuilderForType() {
            return newBuilder();
        }

        protected FPS.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new FPS.Builder(parent);
        }

        public FPS.Builder toBuilder() {
            return newBuilder(this);
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Fills the size memo before writing; the bytes written below must add up to that size.
            getSerializedSize();
            if ((1 & this.bitField0_) == 1) {
                output.writeBytes(1, getAppNameBytes());
            }
            // Writes one tag per element (unpacked), although the parser also accepts packed input.
            for (int i = 0; i < this.value_.size(); i++) {
                output.writeFloat(2, ((Float) this.value_.get(i)).floatValue());
            }
            getUnknownFields().writeTo(output);
        }

        private FPS(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
                this.memoizedIsInitialized = -1;
                this.memoizedSerializedSize = -1;
                initFields();
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;
                // Tracks whether value_ has been swapped from the shared empty list to a fresh
                // ArrayList. Adding to the empty list set by initFields would throw.
                int mutable_bitField0_ = 0;
                while (!done) {
                    try {
                        try {
                            // Tag is (field number << 3) | wire type. 10 = field 1 length-delimited,
                            // 18 = field 2 packed, 21 = field 2 as a single fixed32.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    ByteString appName = input.readBytes();
                                    this.bitField0_ |= 1;
                                    this.appName_ = appName;
                                    break;
                                case 18:
                                    // Limits reads to the packed run so the inner loop stops at its
                                    // end; popLimit restores the outer limit.
                                    int length = input.pushLimit(input.readRawVarint32());
                                    // An empty packed run allocates nothing and leaves value_ as the
                                    // empty list.
                                    if ((mutable_bitField0_ & 2) != 2 && input.getBytesUntilLimit() > 0) {
                                        this.value_ = new ArrayList();
                                        mutable_bitField0_ |= 2;
                                    }
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.value_.add(Float.valueOf(input.readFloat()));
                                    }
                                    input.popLimit(length);
                                    break;
                                case 21:
                                    if ((mutable_bitField0_ & 2) != 2) {
                                        this.value_ = new ArrayList();
                                        mutable_bitField0_ |= 2;
                                    }
                                    this.value_.add(Float.valueOf(input.readFloat()));
                                    break;
                                default:
                                    // parseUnknownField returns false on an end-group tag, which ends
                                    // this message.
                                    if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                        done = true;
                                        break;
                                    } else {
                                        break;
                                    }
                            }
                        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                            // Attaches the fields read so far, so callers can inspect the partial
                            // message.
                            throw invalidProtocolBufferException.setUnfinishedMessage(this);
                        } catch (IOException e) {
                            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                        }
                    } catch (Throwable th) {
                        // Even on failure the list is frozen and unknownFields is set, so the
                        // unfinished message attached to the exception stays immutable.
                        if ((mutable_bitField0_ & 2) == 2) {
                            this.value_ = Collections.unmodifiableList(this.value_);
                        }
                        this.unknownFields = unknownFields.build();
                        makeExtensionsImmutable();
                        throw th;
                    }
                }
                if ((mutable_bitField0_ & 2) == 2) {
                    this.value_ = Collections.unmodifiableList(this.value_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            } catch (Throwable undeclared) {
                // Lets checked exceptions leave a constructor that declares none.
                throw rethrow(undeclared);
            }
        }

        // Rethrows a checked exception from the parsing constructor without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            // Runs after defaultInstance is assigned, giving it "" and an empty list instead of nulls.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of FPS. build() refuses a message without app_name; buildPartial()
         * does not check.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements FPSOrBuilder {
            /**
             * Bit 1 marks app_name as set. Bit 2 means value_ is this builder's own ArrayList
             * rather than a shared (immutable) list.
             */
            private int bitField0_;
            private Object appName_ = "";
            private List value_ = Collections.emptyList();

            private Builder() {
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
            }

            private static Builder create() {
                return new Builder();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_FPS_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_FPS_fieldAccessorTable.ensureFieldAccessorsInitialized(FPS.class, FPS.Builder.class);
            }

            public Builder clear() {
                super.clear();
                this.appName_ = "";
                this.bitField0_ &= -2;
                this.value_ = Collections.emptyList();
                this.bitField0_ &= -3;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_FPS_descriptor;
            }

            public FPS getDefaultInstanceForType() {
                return FPS.getDefaultInstance();
            }

            public FPS build() {
                FPS result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Hands the value list to the message and freezes it; the next add copies it again.
             */
            public FPS buildPartial() {
                FPS result = new FPS(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.appName_ = this.appName_;
                if ((this.bitField0_ & 2) == 2) {
                    this.value_ = Collections.unmodifiableList(this.value_);
                    this.bitField0_ &= -3;
                }
                result.value_ = this.value_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof FPS) {
                    return mergeFrom((FPS) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * A set app_name replaces this one; values are appended after the ones held.
             */
            public Builder mergeFrom(FPS other) {
                if (other == FPS.getDefaultInstance()) {
                    return this;
                }
                if (other.hasAppName()) {
                    this.bitField0_ |= 1;
                    this.appName_ = other.appName_;
                    onChanged();
                }
                if (!other.value_.isEmpty()) {
                    if (this.value_.isEmpty()) {
                        this.value_ = other.value_;
                        this.bitField0_ &= -3;
                    } else {
                        ensureValueIsMutable();
                        this.value_.addAll(other.value_);
                    }
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return hasAppName();
            }

            /**
             * Parses with PARSER and merges the result; on a parse error the fields read so far
             * are merged before the exception is rethrown.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                FPS parsedMessage = null;
                try {
                    parsedMessage = (FPS) PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (FPS) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasAppName() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getAppName() {
                Object ref = this.appName_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.appName_ = s;
                return s;
            }

            public ByteString getAppNameBytes() {
                Object ref = this.appName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.appName_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setAppName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.appName_ = value;
                onChanged();
                return this;
            }

            public Builder clearAppName() {
                this.bitField0_ &= -2;
                this.appName_ = FPS.getDefaultInstance().getAppName();
                onChanged();
                return this;
            }

            private void ensureValueIsMutable() {
                if ((this.bitField0_ & 2) != 2) {
                    this.value_ = new ArrayList(this.value_);
                    this.bitField0_ |= 2;
                }
            }

            public List getValueList() {
                return Collections.unmodifiableList(this.value_);
            }

            public int getValueCount() {
                return this.value_.size();
            }

            public float getValue(int index) {
                return ((Float) this.value_.get(index)).floatValue();
            }

            public Builder setValue(int index, float value) {
                ensureValueIsMutable();
                this.value_.set(index, Float.valueOf(value));
                onChanged();
                return this;
            }

            public Builder addValue(float value) {
                ensureValueIsMutable();
                this.value_.add(Float.valueOf(value));
                onChanged();
                return this;
            }

            public Builder clearValue() {
                this.value_ = Collections.emptyList();
                this.bitField0_ &= -3;
                onChanged();
                return this;
            }
        }

        /**
         * PARSER's class: reads one FPS through the parsing constructor.
         */
        static final class FpsParser extends AbstractParser<FPS> {
            public FPS parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new FPS(input, extensionRegistry);
            }
        }
    }

    /**
     * Read accessors of RTT; both getters return 0 when the field is absent.
     */
    public interface RTTOrBuilder extends MessageOrBuilder {
        int getAverage();

        int getMax();

        boolean hasAverage();

        boolean hasMax();
    }

    /**
     * Immutable message with two required int32 fields, max (1) and average (2). It is not initialized
     * until both are set.
     */
    public static final class RTT extends GeneratedMessage implements RTTOrBuilder {
        public static final int AVERAGE_FIELD_NUMBER = 2;
        public static final int MAX_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        public static Parser PARSER = new RttParser();
        /**
         * Created after PARSER; its fields are zeroed by the static block at the end of the class.
         */
        private static final RTT defaultInstance = new RTT(true);
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        int average_;
        /**
         * Bit 1 marks max as present and bit 2 marks average. A present zero still counts as set.
         */
        int bitField0_;
        int max_;
        private final UnknownFieldSet unknownFields;

        private RTT(GeneratedMessage.Builder builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the default instance; initFields runs later from the static block.
         */
        private RTT(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static RTT getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_RTT_descriptor;
        }

        private void initFields() {
            this.max_ = 0;
            this.average_ = 0;
        }

        public static RTT.Builder newBuilder() {
            return RTT.Builder.create();
        }

        public static RTT.Builder newBuilder(RTT prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static RTT parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (RTT) PARSER.parseDelimitedFrom(input);
        }

        public static RTT parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RTT) PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static RTT parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (RTT) PARSER.parseFrom(data);
        }

        public static RTT parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RTT) PARSER.parseFrom(data, extensionRegistry);
        }

        public static RTT parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (RTT) PARSER.parseFrom(input);
        }

        public static RTT parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RTT) PARSER.parseFrom(input, extensionRegistry);
        }

        public static RTT parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (RTT) PARSER.parseFrom(input);
        }

        public static RTT parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RTT) PARSER.parseFrom(input, extensionRegistry);
        }

        public static RTT parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (RTT) PARSER.parseFrom(data);
        }

        public static RTT parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (RTT) PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Returns 0 when absent; use hasAverage to tell an explicit 0 from a missing value.
         */
        public int getAverage() {
            return this.average_;
        }

        public RTT getDefaultInstanceForType() {
            return defaultInstance;
        }

        public int getMax() {
            return this.max_;
        }

        public Parser getParserForType() {
            return PARSER;
        }

        public int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((1 & this.bitField0_) == 1) {
                // Example: max = 300 takes 1 tag byte + 2 varint bytes = 3 bytes. A negative value is
                // sign-extended to 10 varint bytes, giving 11.
                size2 = 0 + CodedOutputStream.computeInt32Size(1, this.max_);
            }
            if ((2 & this.bitField0_) == 2) {
                size2 += CodedOutputStream.computeInt32Size(2, this.average_);
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size3;
            return size3;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasAverage() {
            return (2 & this.bitField0_) == 2;
        }

        public boolean hasMax() {
            return (1 & this.bitField0_) == 1;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_RTT_fieldAccessorTable.ensureFieldAccessorsInitialized(RTT.class, RTT.Builder.class);
        }

        /**
         * Both fields are required. The result is cached, since the message does not change.
         */
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            if (!hasMax()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasAverage()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else {
                this.memoizedIsInitialized = (byte) 1;
                return true;
            }
        }

        public RTT.Builder newBuilderForType() {
            return newBuilder();
        }

        protected RTT.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new RTT.Builder(parent);
        }

        public RTT.Builder toBuilder() {
            return newBuilder(this);
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            // Computes and caches the size first. A parent writing this as a nested message needs the
            // same value for its length prefix.
            getSerializedSize();
            if ((1 & this.bitField0_) == 1) {
                output.writeInt32(1, this.max_);
            }
            if ((2 & this.bitField0_) == 2) {
                output.writeInt32(2, this.average_);
            }
            getUnknownFields().writeTo(output);
        }

        private RTT(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
                this.memoizedIsInitialized = -1;
                this.memoizedSerializedSize = -1;
                initFields();
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            // Tag 0 means end of input. 8 is field 1 as a varint and 16 is field 2 as
                            // a varint ((field << 3) | 0).
                            if (tag != 0) {
                                if (tag == 8) {
                                    this.bitField0_ |= 1;
                                    this.max_ = input.readInt32();
                                } else if (tag == 16) {
                                    this.bitField0_ |= 2;
                                    this.average_ = input.readInt32();
                                } else if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                            } else {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                            // Attaches the partially read message to the exception.
                            throw invalidProtocolBufferException.setUnfinishedMessage(this);
                        } catch (IOException e) {
                            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                        }
                    } catch (Throwable th) {
                        // Sets unknownFields before rethrowing, so the partial message is complete
                        // enough to inspect.
                        this.unknownFields = unknownFields.build();
                        makeExtensionsImmutable();
                        throw th;
                    }
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            } catch (Throwable undeclared) {
                // Passes checked exceptions through a constructor that declares none.
                throw rethrow(undeclared);
            }
        }

        // Rethrows a checked exception from the parsing constructor without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            // Runs after defaultInstance is assigned, setting both values to 0.
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart of RTT. build() refuses a message unless both max and average are
         * set; buildPartial() does not check.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements RTTOrBuilder {
            /**
             * Bit 1 marks max as set and bit 2 marks average, as in the message.
             */
            private int bitField0_;
            private int max_;
            private int average_;

            private Builder() {
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
            }

            private static Builder create() {
                return new Builder();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_RTT_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_RTT_fieldAccessorTable.ensureFieldAccessorsInitialized(RTT.class, RTT.Builder.class);
            }

            public Builder clear() {
                super.clear();
                this.max_ = 0;
                this.bitField0_ &= -2;
                this.average_ = 0;
                this.bitField0_ &= -3;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_RTT_descriptor;
            }

            public RTT getDefaultInstanceForType() {
                return RTT.getDefaultInstance();
            }

            public RTT build() {
                RTT result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public RTT buildPartial() {
                RTT result = new RTT(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.max_ = this.max_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.average_ = this.average_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof RTT) {
                    return mergeFrom((RTT) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(RTT other) {
                if (other == RTT.getDefaultInstance()) {
                    return this;
                }
                if (other.hasMax()) {
                    setMax(other.getMax());
                }
                if (other.hasAverage()) {
                    setAverage(other.getAverage());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return hasMax() && hasAverage();
            }

            /**
             * Parses with PARSER and merges the result; on a parse error the fields read so far
             * are merged before the exception is rethrown.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                RTT parsedMessage = null;
                try {
                    parsedMessage = (RTT) PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (RTT) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasMax() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getMax() {
                return this.max_;
            }

            public Builder setMax(int value) {
                this.bitField0_ |= 1;
                this.max_ = value;
                onChanged();
                return this;
            }

            public Builder clearMax() {
                this.bitField0_ &= -2;
                this.max_ = 0;
                onChanged();
                return this;
            }

            public boolean hasAverage() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getAverage() {
                return this.average_;
            }

            public Builder setAverage(int value) {
                this.bitField0_ |= 2;
                this.average_ = value;
                onChanged();
                return this;
            }

            public Builder clearAverage() {
                this.bitField0_ &= -3;
                this.average_ = 0;
                onChanged();
                return this;
            }
        }

        /**
         * PARSER's class: reads one RTT through the parsing constructor.
         */
        static final class RttParser extends AbstractParser<RTT> {
            public RTT parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new RTT(input, extensionRegistry);
            }
        }
    }

    /**
     * Read accessors of SmwFeedBackMessage. Scalar and string getters return 0, false or "" when a
     * field is absent, so use the has methods to detect presence.
     */
    public interface SmwFeedBackMessageOrBuilder extends MessageOrBuilder {
        String getClientVersion();

        ByteString getClientVersionBytes();

        int getCpuCoreNumber();

        String getCpuFrequency();

        ByteString getCpuFrequencyBytes();

        int getDecodeTime();

        int getEncodeTime();

        /**
         * The index must be within 0..getFpsCount()-1; getHeartbeatInterval follows the same rule.
         */
        FPS getFps(int i);

        int getFpsCount();

        List getFpsList();

        FPSOrBuilder getFpsOrBuilder(int i);

        List getFpsOrBuilderList();

        boolean getGpsEnabled();

        String getGpu();

        ByteString getGpuBytes();

        RTT getHeartbeatInterval(int i);

        int getHeartbeatIntervalCount();

        List getHeartbeatIntervalList();

        RTTOrBuilder getHeartbeatIntervalOrBuilder(int i);

        List getHeartbeatIntervalOrBuilderList();

        int getLoginProcessTime();

        long getMemory();

        String getModel();

        ByteString getModelBytes();

        String getNetworkType();

        ByteString getNetworkTypeBytes();

        String getProcessor();

        ByteString getProcessorBytes();

        String getServerVersion();

        ByteString getServerVersionBytes();

        long getStorage();

        /**
         * Repeated fields have no has method; an empty list means absent.
         */
        boolean hasClientVersion();

        boolean hasCpuCoreNumber();

        boolean hasCpuFrequency();

        boolean hasDecodeTime();

        boolean hasEncodeTime();

        boolean hasGpsEnabled();

        boolean hasGpu();

        boolean hasLoginProcessTime();

        boolean hasMemory();

        boolean hasModel();

        boolean hasNetworkType();

        boolean hasProcessor();

        boolean hasServerVersion();

        boolean hasStorage();
    }

    /**
     * Immutable feedback message. client_version (10) and server_version (11) are required. Every
     * nested RTT and FPS entry must also satisfy its own required fields.
     */
    public static final class SmwFeedBackMessage extends GeneratedMessage implements SmwFeedBackMessageOrBuilder {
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
        private static final SmwFeedBackMessage defaultInstance = new SmwFeedBackMessage(true);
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

        private SmwFeedBackMessage(GeneratedMessage.Builder builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the default instance. Its fields stay null until the closing static block runs
         * initFields.
         */
        private SmwFeedBackMessage(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static SmwFeedBackMessage getDefaultInstance() {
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

        public static SmwFeedBackMessage.Builder newBuilder() {
            return SmwFeedBackMessage.Builder.create();
        }

        public static SmwFeedBackMessage.Builder newBuilder(SmwFeedBackMessage prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static SmwFeedBackMessage parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return (SmwFeedBackMessage) PARSER.parseDelimitedFrom(input);
        }

        public static SmwFeedBackMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmwFeedBackMessage) PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static SmwFeedBackMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (SmwFeedBackMessage) PARSER.parseFrom(data);
        }

        public static SmwFeedBackMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmwFeedBackMessage) PARSER.parseFrom(data, extensionRegistry);
        }

        public static SmwFeedBackMessage parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return (SmwFeedBackMessage) PARSER.parseFrom(input);
        }

        public static SmwFeedBackMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmwFeedBackMessage) PARSER.parseFrom(input, extensionRegistry);
        }

        public static SmwFeedBackMessage parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return (SmwFeedBackMessage) PARSER.parseFrom(input);
        }

        public static SmwFeedBackMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmwFeedBackMessage) PARSER.parseFrom(input, extensionRegistry);
        }

        public static SmwFeedBackMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (SmwFeedBackMessage) PARSER.parseFrom(data);
        }

        public static SmwFeedBackMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (SmwFeedBackMessage) PARSER.parseFrom(data, extensionRegistry);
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

        public SmwFeedBackMessage getDefaultInstanceForType() {
            return defaultInstance;
        }

        public int getEncodeTime() {
            return this.encodeTime_;
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside 0..getFpsCount()-1.
         */
        public FPS getFps(int index) {
            return (FPS) this.fps_.get(index);
        }

        public int getFpsCount() {
            return this.fps_.size();
        }

        public List getFpsList() {
            return this.fps_;
        }

        public FPSOrBuilder getFpsOrBuilder(int index) {
            return (FPSOrBuilder) this.fps_.get(index);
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

        public RTT getHeartbeatInterval(int index) {
            return (RTT) this.heartbeatInterval_.get(index);
        }

        public int getHeartbeatIntervalCount() {
            return this.heartbeatInterval_.size();
        }

        public List getHeartbeatIntervalList() {
            return this.heartbeatInterval_;
        }

        public RTTOrBuilder getHeartbeatIntervalOrBuilder(int index) {
            return (RTTOrBuilder) this.heartbeatInterval_.get(index);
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
            return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(SmwFeedBackMessage.class, SmwFeedBackMessage.Builder.class);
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

        public SmwFeedBackMessage.Builder newBuilderForType() {
            return newBuilder();
        }

        protected SmwFeedBackMessage.Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return new SmwFeedBackMessage.Builder(parent);
        }

        public SmwFeedBackMessage.Builder toBuilder() {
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

        private SmwFeedBackMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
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
                                    this.heartbeatInterval_.add(input.readMessage(RTT.PARSER, extensionRegistry));
                                    break;
                                case 114:
                                    if ((mutable_bitField0_ & 8192) != 8192) {
                                        this.fps_ = new ArrayList();
                                        mutable_bitField0_ |= 8192;
                                    }
                                    this.fps_.add(input.readMessage(FPS.PARSER, extensionRegistry));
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

        /**
         * Mutable counterpart of SmwFeedBackMessage. build() refuses a message without
         * client_version or server_version, or with an RTT or FPS entry that lacks its own required
         * fields; buildPartial() does not check.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder> implements SmwFeedBackMessageOrBuilder {
            /**
             * Presence bits in field-number order, repeated fields included: 1 = processor through
             * 2048 = login_process_time, 4096 = heartbeatInterval_ and 8192 = fps_ are this
             * builder's own ArrayLists, 16384 = encode_time and 32768 = decode_time. buildPartial
             * maps the last two to the message's 4096 and 8192.
             */
            private int bitField0_;
            private Object processor_ = "";
            private int cpuCoreNumber_;
            private Object cpuFrequency_ = "";
            private long memory_;
            private long storage_;
            private Object gpu_ = "";
            private boolean gpsEnabled_;
            private Object model_ = "";
            private Object networkType_ = "";
            private Object clientVersion_ = "";
            private Object serverVersion_ = "";
            private int loginProcessTime_;
            private List heartbeatInterval_ = Collections.emptyList();
            private List fps_ = Collections.emptyList();
            private int encodeTime_;
            private int decodeTime_;

            private Builder() {
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
            }

            private static Builder create() {
                return new Builder();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_fieldAccessorTable.ensureFieldAccessorsInitialized(SmwFeedBackMessage.class, SmwFeedBackMessage.Builder.class);
            }

            public Builder clear() {
                super.clear();
                this.processor_ = "";
                this.bitField0_ &= -2;
                this.cpuCoreNumber_ = 0;
                this.bitField0_ &= -3;
                this.cpuFrequency_ = "";
                this.bitField0_ &= -5;
                this.memory_ = 0L;
                this.bitField0_ &= -9;
                this.storage_ = 0L;
                this.bitField0_ &= -17;
                this.gpu_ = "";
                this.bitField0_ &= -33;
                this.gpsEnabled_ = false;
                this.bitField0_ &= -65;
                this.model_ = "";
                this.bitField0_ &= -129;
                this.networkType_ = "";
                this.bitField0_ &= -257;
                this.clientVersion_ = "";
                this.bitField0_ &= -513;
                this.serverVersion_ = "";
                this.bitField0_ &= -1025;
                this.loginProcessTime_ = 0;
                this.bitField0_ &= -2049;
                this.heartbeatInterval_ = Collections.emptyList();
                this.bitField0_ &= -4097;
                this.fps_ = Collections.emptyList();
                this.bitField0_ &= -8193;
                this.encodeTime_ = 0;
                this.bitField0_ &= -16385;
                this.decodeTime_ = 0;
                this.bitField0_ &= -32769;
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_descriptor;
            }

            public SmwFeedBackMessage getDefaultInstanceForType() {
                return SmwFeedBackMessage.getDefaultInstance();
            }

            public SmwFeedBackMessage build() {
                SmwFeedBackMessage result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Hands both lists to the message and freezes them; the next add copies them again.
             */
            public SmwFeedBackMessage buildPartial() {
                SmwFeedBackMessage result = new SmwFeedBackMessage(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.processor_ = this.processor_;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.cpuCoreNumber_ = this.cpuCoreNumber_;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.cpuFrequency_ = this.cpuFrequency_;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.memory_ = this.memory_;
                if ((from_bitField0_ & 16) == 16) {
                    to_bitField0_ |= 16;
                }
                result.storage_ = this.storage_;
                if ((from_bitField0_ & 32) == 32) {
                    to_bitField0_ |= 32;
                }
                result.gpu_ = this.gpu_;
                if ((from_bitField0_ & 64) == 64) {
                    to_bitField0_ |= 64;
                }
                result.gpsEnabled_ = this.gpsEnabled_;
                if ((from_bitField0_ & 128) == 128) {
                    to_bitField0_ |= 128;
                }
                result.model_ = this.model_;
                if ((from_bitField0_ & 256) == 256) {
                    to_bitField0_ |= 256;
                }
                result.networkType_ = this.networkType_;
                if ((from_bitField0_ & 512) == 512) {
                    to_bitField0_ |= 512;
                }
                result.clientVersion_ = this.clientVersion_;
                if ((from_bitField0_ & 1024) == 1024) {
                    to_bitField0_ |= 1024;
                }
                result.serverVersion_ = this.serverVersion_;
                if ((from_bitField0_ & 2048) == 2048) {
                    to_bitField0_ |= 2048;
                }
                result.loginProcessTime_ = this.loginProcessTime_;
                if ((this.bitField0_ & 4096) == 4096) {
                    this.heartbeatInterval_ = Collections.unmodifiableList(this.heartbeatInterval_);
                    this.bitField0_ &= -4097;
                }
                result.heartbeatInterval_ = this.heartbeatInterval_;
                if ((this.bitField0_ & 8192) == 8192) {
                    this.fps_ = Collections.unmodifiableList(this.fps_);
                    this.bitField0_ &= -8193;
                }
                result.fps_ = this.fps_;
                if ((from_bitField0_ & 16384) == 16384) {
                    to_bitField0_ |= 4096;
                }
                result.encodeTime_ = this.encodeTime_;
                if ((from_bitField0_ & 32768) == 32768) {
                    to_bitField0_ |= 8192;
                }
                result.decodeTime_ = this.decodeTime_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof SmwFeedBackMessage) {
                    return mergeFrom((SmwFeedBackMessage) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Set singular fields of other replace those held; its RTT and FPS entries are appended.
             */
            public Builder mergeFrom(SmwFeedBackMessage other) {
                if (other == SmwFeedBackMessage.getDefaultInstance()) {
                    return this;
                }
                if (other.hasProcessor()) {
                    this.bitField0_ |= 1;
                    this.processor_ = other.processor_;
                    onChanged();
                }
                if (other.hasCpuCoreNumber()) {
                    setCpuCoreNumber(other.getCpuCoreNumber());
                }
                if (other.hasCpuFrequency()) {
                    this.bitField0_ |= 4;
                    this.cpuFrequency_ = other.cpuFrequency_;
                    onChanged();
                }
                if (other.hasMemory()) {
                    setMemory(other.getMemory());
                }
                if (other.hasStorage()) {
                    setStorage(other.getStorage());
                }
                if (other.hasGpu()) {
                    this.bitField0_ |= 32;
                    this.gpu_ = other.gpu_;
                    onChanged();
                }
                if (other.hasGpsEnabled()) {
                    setGpsEnabled(other.getGpsEnabled());
                }
                if (other.hasModel()) {
                    this.bitField0_ |= 128;
                    this.model_ = other.model_;
                    onChanged();
                }
                if (other.hasNetworkType()) {
                    this.bitField0_ |= 256;
                    this.networkType_ = other.networkType_;
                    onChanged();
                }
                if (other.hasClientVersion()) {
                    this.bitField0_ |= 512;
                    this.clientVersion_ = other.clientVersion_;
                    onChanged();
                }
                if (other.hasServerVersion()) {
                    this.bitField0_ |= 1024;
                    this.serverVersion_ = other.serverVersion_;
                    onChanged();
                }
                if (other.hasLoginProcessTime()) {
                    setLoginProcessTime(other.getLoginProcessTime());
                }
                if (!other.heartbeatInterval_.isEmpty()) {
                    if (this.heartbeatInterval_.isEmpty()) {
                        this.heartbeatInterval_ = other.heartbeatInterval_;
                        this.bitField0_ &= -4097;
                    } else {
                        ensureHeartbeatIntervalIsMutable();
                        this.heartbeatInterval_.addAll(other.heartbeatInterval_);
                    }
                    onChanged();
                }
                if (!other.fps_.isEmpty()) {
                    if (this.fps_.isEmpty()) {
                        this.fps_ = other.fps_;
                        this.bitField0_ &= -8193;
                    } else {
                        ensureFpsIsMutable();
                        this.fps_.addAll(other.fps_);
                    }
                    onChanged();
                }
                if (other.hasEncodeTime()) {
                    setEncodeTime(other.getEncodeTime());
                }
                if (other.hasDecodeTime()) {
                    setDecodeTime(other.getDecodeTime());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                if (!hasClientVersion() || !hasServerVersion()) {
                    return false;
                }
                for (int i = 0; i < getHeartbeatIntervalCount(); i++) {
                    if (!getHeartbeatInterval(i).isInitialized()) {
                        return false;
                    }
                }
                for (int i2 = 0; i2 < getFpsCount(); i2++) {
                    if (!getFps(i2).isInitialized()) {
                        return false;
                    }
                }
                return true;
            }

            /**
             * Parses with PARSER and merges the result; on a parse error the fields read so far
             * are merged before the exception is rethrown.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SmwFeedBackMessage parsedMessage = null;
                try {
                    parsedMessage = (SmwFeedBackMessage) PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SmwFeedBackMessage) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasProcessor() {
                return (this.bitField0_ & 1) == 1;
            }

            public String getProcessor() {
                Object ref = this.processor_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.processor_ = s;
                return s;
            }

            public ByteString getProcessorBytes() {
                Object ref = this.processor_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.processor_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setProcessor(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.processor_ = value;
                onChanged();
                return this;
            }

            public Builder clearProcessor() {
                this.bitField0_ &= -2;
                this.processor_ = SmwFeedBackMessage.getDefaultInstance().getProcessor();
                onChanged();
                return this;
            }

            public boolean hasCpuCoreNumber() {
                return (this.bitField0_ & 2) == 2;
            }

            public int getCpuCoreNumber() {
                return this.cpuCoreNumber_;
            }

            public Builder setCpuCoreNumber(int value) {
                this.bitField0_ |= 2;
                this.cpuCoreNumber_ = value;
                onChanged();
                return this;
            }

            public Builder clearCpuCoreNumber() {
                this.bitField0_ &= -3;
                this.cpuCoreNumber_ = 0;
                onChanged();
                return this;
            }

            public boolean hasCpuFrequency() {
                return (this.bitField0_ & 4) == 4;
            }

            public String getCpuFrequency() {
                Object ref = this.cpuFrequency_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.cpuFrequency_ = s;
                return s;
            }

            public ByteString getCpuFrequencyBytes() {
                Object ref = this.cpuFrequency_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.cpuFrequency_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setCpuFrequency(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 4;
                this.cpuFrequency_ = value;
                onChanged();
                return this;
            }

            public Builder clearCpuFrequency() {
                this.bitField0_ &= -5;
                this.cpuFrequency_ = SmwFeedBackMessage.getDefaultInstance().getCpuFrequency();
                onChanged();
                return this;
            }

            public boolean hasMemory() {
                return (this.bitField0_ & 8) == 8;
            }

            public long getMemory() {
                return this.memory_;
            }

            public Builder setMemory(long value) {
                this.bitField0_ |= 8;
                this.memory_ = value;
                onChanged();
                return this;
            }

            public Builder clearMemory() {
                this.bitField0_ &= -9;
                this.memory_ = 0L;
                onChanged();
                return this;
            }

            public boolean hasStorage() {
                return (this.bitField0_ & 16) == 16;
            }

            public long getStorage() {
                return this.storage_;
            }

            public Builder setStorage(long value) {
                this.bitField0_ |= 16;
                this.storage_ = value;
                onChanged();
                return this;
            }

            public Builder clearStorage() {
                this.bitField0_ &= -17;
                this.storage_ = 0L;
                onChanged();
                return this;
            }

            public boolean hasGpu() {
                return (this.bitField0_ & 32) == 32;
            }

            public String getGpu() {
                Object ref = this.gpu_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.gpu_ = s;
                return s;
            }

            public ByteString getGpuBytes() {
                Object ref = this.gpu_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.gpu_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setGpu(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 32;
                this.gpu_ = value;
                onChanged();
                return this;
            }

            public Builder clearGpu() {
                this.bitField0_ &= -33;
                this.gpu_ = SmwFeedBackMessage.getDefaultInstance().getGpu();
                onChanged();
                return this;
            }

            public boolean hasGpsEnabled() {
                return (this.bitField0_ & 64) == 64;
            }

            public boolean getGpsEnabled() {
                return this.gpsEnabled_;
            }

            public Builder setGpsEnabled(boolean value) {
                this.bitField0_ |= 64;
                this.gpsEnabled_ = value;
                onChanged();
                return this;
            }

            public Builder clearGpsEnabled() {
                this.bitField0_ &= -65;
                this.gpsEnabled_ = false;
                onChanged();
                return this;
            }

            public boolean hasModel() {
                return (this.bitField0_ & 128) == 128;
            }

            public String getModel() {
                Object ref = this.model_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.model_ = s;
                return s;
            }

            public ByteString getModelBytes() {
                Object ref = this.model_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.model_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setModel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 128;
                this.model_ = value;
                onChanged();
                return this;
            }

            public Builder clearModel() {
                this.bitField0_ &= -129;
                this.model_ = SmwFeedBackMessage.getDefaultInstance().getModel();
                onChanged();
                return this;
            }

            public boolean hasNetworkType() {
                return (this.bitField0_ & 256) == 256;
            }

            public String getNetworkType() {
                Object ref = this.networkType_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.networkType_ = s;
                return s;
            }

            public ByteString getNetworkTypeBytes() {
                Object ref = this.networkType_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.networkType_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setNetworkType(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 256;
                this.networkType_ = value;
                onChanged();
                return this;
            }

            public Builder clearNetworkType() {
                this.bitField0_ &= -257;
                this.networkType_ = SmwFeedBackMessage.getDefaultInstance().getNetworkType();
                onChanged();
                return this;
            }

            public boolean hasClientVersion() {
                return (this.bitField0_ & 512) == 512;
            }

            public String getClientVersion() {
                Object ref = this.clientVersion_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.clientVersion_ = s;
                return s;
            }

            public ByteString getClientVersionBytes() {
                Object ref = this.clientVersion_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.clientVersion_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setClientVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 512;
                this.clientVersion_ = value;
                onChanged();
                return this;
            }

            public Builder clearClientVersion() {
                this.bitField0_ &= -513;
                this.clientVersion_ = SmwFeedBackMessage.getDefaultInstance().getClientVersion();
                onChanged();
                return this;
            }

            public boolean hasServerVersion() {
                return (this.bitField0_ & 1024) == 1024;
            }

            public String getServerVersion() {
                Object ref = this.serverVersion_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.serverVersion_ = s;
                return s;
            }

            public ByteString getServerVersionBytes() {
                Object ref = this.serverVersion_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.serverVersion_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setServerVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1024;
                this.serverVersion_ = value;
                onChanged();
                return this;
            }

            public Builder clearServerVersion() {
                this.bitField0_ &= -1025;
                this.serverVersion_ = SmwFeedBackMessage.getDefaultInstance().getServerVersion();
                onChanged();
                return this;
            }

            public boolean hasLoginProcessTime() {
                return (this.bitField0_ & 2048) == 2048;
            }

            public int getLoginProcessTime() {
                return this.loginProcessTime_;
            }

            public Builder setLoginProcessTime(int value) {
                this.bitField0_ |= 2048;
                this.loginProcessTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearLoginProcessTime() {
                this.bitField0_ &= -2049;
                this.loginProcessTime_ = 0;
                onChanged();
                return this;
            }

            private void ensureHeartbeatIntervalIsMutable() {
                if ((this.bitField0_ & 4096) != 4096) {
                    this.heartbeatInterval_ = new ArrayList(this.heartbeatInterval_);
                    this.bitField0_ |= 4096;
                }
            }

            public List getHeartbeatIntervalList() {
                return Collections.unmodifiableList(this.heartbeatInterval_);
            }

            public int getHeartbeatIntervalCount() {
                return this.heartbeatInterval_.size();
            }

            public RTT getHeartbeatInterval(int index) {
                return (RTT) this.heartbeatInterval_.get(index);
            }

            public RTTOrBuilder getHeartbeatIntervalOrBuilder(int index) {
                return (RTTOrBuilder) this.heartbeatInterval_.get(index);
            }

            public List getHeartbeatIntervalOrBuilderList() {
                return Collections.unmodifiableList(this.heartbeatInterval_);
            }

            public Builder setHeartbeatInterval(int index, RTT value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureHeartbeatIntervalIsMutable();
                this.heartbeatInterval_.set(index, value);
                onChanged();
                return this;
            }

            public Builder addHeartbeatInterval(RTT value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureHeartbeatIntervalIsMutable();
                this.heartbeatInterval_.add(value);
                onChanged();
                return this;
            }

            /**
             * Builds the entry at once, so build() on it checks its required fields here.
             */
            public Builder addHeartbeatInterval(RTT.Builder builderForValue) {
                ensureHeartbeatIntervalIsMutable();
                this.heartbeatInterval_.add(builderForValue.build());
                onChanged();
                return this;
            }

            public Builder clearHeartbeatInterval() {
                this.heartbeatInterval_ = Collections.emptyList();
                this.bitField0_ &= -4097;
                onChanged();
                return this;
            }

            private void ensureFpsIsMutable() {
                if ((this.bitField0_ & 8192) != 8192) {
                    this.fps_ = new ArrayList(this.fps_);
                    this.bitField0_ |= 8192;
                }
            }

            public List getFpsList() {
                return Collections.unmodifiableList(this.fps_);
            }

            public int getFpsCount() {
                return this.fps_.size();
            }

            public FPS getFps(int index) {
                return (FPS) this.fps_.get(index);
            }

            public FPSOrBuilder getFpsOrBuilder(int index) {
                return (FPSOrBuilder) this.fps_.get(index);
            }

            public List getFpsOrBuilderList() {
                return Collections.unmodifiableList(this.fps_);
            }

            public Builder setFps(int index, FPS value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFpsIsMutable();
                this.fps_.set(index, value);
                onChanged();
                return this;
            }

            public Builder addFps(FPS value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureFpsIsMutable();
                this.fps_.add(value);
                onChanged();
                return this;
            }

            public Builder clearFps() {
                this.fps_ = Collections.emptyList();
                this.bitField0_ &= -8193;
                onChanged();
                return this;
            }

            public boolean hasEncodeTime() {
                return (this.bitField0_ & 16384) == 16384;
            }

            public int getEncodeTime() {
                return this.encodeTime_;
            }

            public Builder setEncodeTime(int value) {
                this.bitField0_ |= 16384;
                this.encodeTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearEncodeTime() {
                this.bitField0_ &= -16385;
                this.encodeTime_ = 0;
                onChanged();
                return this;
            }

            public boolean hasDecodeTime() {
                return (this.bitField0_ & 32768) == 32768;
            }

            public int getDecodeTime() {
                return this.decodeTime_;
            }

            public Builder setDecodeTime(int value) {
                this.bitField0_ |= 32768;
                this.decodeTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearDecodeTime() {
                this.bitField0_ &= -32769;
                this.decodeTime_ = 0;
                onChanged();
                return this;
            }
        }

        /**
         * PARSER's class: reads one SmwFeedBackMessage through the parsing constructor.
         */
        static final class SmwFeedBackMessageParser extends AbstractParser<SmwFeedBackMessage> {
            public SmwFeedBackMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SmwFeedBackMessage(input, extensionRegistry);
            }
        }
    }
}
