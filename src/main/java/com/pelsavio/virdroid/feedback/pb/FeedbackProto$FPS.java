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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable message with a required app_name (field 1) and a repeated float value (field 2).
 * Instances come from the builder, the parsing constructor or the shared default instance.
 */
public final class FeedbackProto$FPS extends GeneratedMessage implements FeedbackProto$FPSOrBuilder {
    public static final int APP_NAME_FIELD_NUMBER = 1;
    public static final int VALUE_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0;
    /**
     * PARSER is assigned before defaultInstance, and static initializers run in text order. So the
     * default instance exists before the closing static block calls initFields on it.
     */
    public static Parser PARSER = new FpsParser();
    private static final FeedbackProto$FPS defaultInstance = new FeedbackProto$FPS(true);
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

    private FeedbackProto$FPS(GeneratedMessage.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance. Its fields stay null until the static block at the end
     * runs initFields.
     */
    private FeedbackProto$FPS(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static FeedbackProto$FPS getDefaultInstance() {
        return defaultInstance;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_FPS_descriptor;
    }

    private void initFields() {
        this.appName_ = "";
        this.value_ = Collections.emptyList();
    }

    public static FeedbackProto$FPS$Builder newBuilder() {
        return FeedbackProto$FPS$Builder.create();
    }

    public static FeedbackProto$FPS$Builder newBuilder(FeedbackProto$FPS prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static FeedbackProto$FPS parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (FeedbackProto$FPS) PARSER.parseDelimitedFrom(input);
    }

    public static FeedbackProto$FPS parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$FPS) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static FeedbackProto$FPS parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (FeedbackProto$FPS) PARSER.parseFrom(data);
    }

    public static FeedbackProto$FPS parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$FPS) PARSER.parseFrom(data, extensionRegistry);
    }

    public static FeedbackProto$FPS parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (FeedbackProto$FPS) PARSER.parseFrom(input);
    }

    public static FeedbackProto$FPS parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$FPS) PARSER.parseFrom(input, extensionRegistry);
    }

    public static FeedbackProto$FPS parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (FeedbackProto$FPS) PARSER.parseFrom(input);
    }

    public static FeedbackProto$FPS parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$FPS) PARSER.parseFrom(input, extensionRegistry);
    }

    public static FeedbackProto$FPS parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (FeedbackProto$FPS) PARSER.parseFrom(data);
    }

    public static FeedbackProto$FPS parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (FeedbackProto$FPS) PARSER.parseFrom(data, extensionRegistry);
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

    public FeedbackProto$FPS getDefaultInstanceForType() {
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
        return FeedbackProto.internal_static_com_pelsavio_virdroid_feedback_pb_FPS_fieldAccessorTable.ensureFieldAccessorsInitialized(FeedbackProto$FPS.class, FeedbackProto$FPS$Builder.class);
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

    public FeedbackProto$FPS$Builder newBuilderForType() {
        return newBuilder();
    }

    protected FeedbackProto$FPS$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new FeedbackProto$FPS$Builder(parent);
    }

    public FeedbackProto$FPS$Builder toBuilder() {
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

    private FeedbackProto$FPS(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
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
}
