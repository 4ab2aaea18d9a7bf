package com.pelsavio.virdroid.feedback.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Immutable message with two required int32 fields, max (1) and average (2). It is not initialized
 * until both are set.
 */
public final class FeedbackProto$RTT extends GeneratedMessage implements FeedbackProto$RTTOrBuilder {
    public static final int AVERAGE_FIELD_NUMBER = 2;
    public static final int MAX_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0;
    public static Parser PARSER = new RttParser();
    /**
     * Created after PARSER; its fields are zeroed by the static block at the end of the class.
     */
    private static final FeedbackProto$RTT defaultInstance = new FeedbackProto$RTT(true);
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    int average_;
    /**
     * Bit 1 marks max as present and bit 2 marks average. A present zero still counts as set.
     */
    int bitField0_;
    int max_;
    private final UnknownFieldSet unknownFields;

    private FeedbackProto$RTT(GeneratedMessage.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; initFields runs later from the static block.
     */
    private FeedbackProto$RTT(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static FeedbackProto$RTT getDefaultInstance() {
        return defaultInstance;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_RTT_descriptor;
    }

    private void initFields() {
        this.max_ = 0;
        this.average_ = 0;
    }

    public static FeedbackProto$RTT$Builder newBuilder() {
        return FeedbackProto$RTT$Builder.create();
    }

    public static FeedbackProto$RTT$Builder newBuilder(FeedbackProto$RTT prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static FeedbackProto$RTT parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (FeedbackProto$RTT) PARSER.parseDelimitedFrom(input);
    }

    public static FeedbackProto$RTT parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$RTT) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static FeedbackProto$RTT parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (FeedbackProto$RTT) PARSER.parseFrom(data);
    }

    public static FeedbackProto$RTT parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$RTT) PARSER.parseFrom(data, extensionRegistry);
    }

    public static FeedbackProto$RTT parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (FeedbackProto$RTT) PARSER.parseFrom(input);
    }

    public static FeedbackProto$RTT parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$RTT) PARSER.parseFrom(input, extensionRegistry);
    }

    public static FeedbackProto$RTT parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (FeedbackProto$RTT) PARSER.parseFrom(input);
    }

    public static FeedbackProto$RTT parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$RTT) PARSER.parseFrom(input, extensionRegistry);
    }

    public static FeedbackProto$RTT parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (FeedbackProto$RTT) PARSER.parseFrom(data);
    }

    public static FeedbackProto$RTT parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$RTT) PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Returns 0 when absent; use hasAverage to tell an explicit 0 from a missing value.
     */
    public int getAverage() {
        return this.average_;
    }

    public FeedbackProto$RTT getDefaultInstanceForType() {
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
        return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_RTT_fieldAccessorTable.ensureFieldAccessorsInitialized(FeedbackProto$RTT.class, FeedbackProto$RTT$Builder.class);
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

    public FeedbackProto$RTT$Builder newBuilderForType() {
        return newBuilder();
    }

    protected FeedbackProto$RTT$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new FeedbackProto$RTT$Builder(parent);
    }

    public FeedbackProto$RTT$Builder toBuilder() {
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

    private FeedbackProto$RTT(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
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
}
