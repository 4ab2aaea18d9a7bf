package com.pelsavio.virdroid.feedback.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read accessors of SmwFeedBackMessage. Scalar and string getters return 0, false or "" when a
 * field is absent, so use the has methods to detect presence.
 */
public interface FeedbackProto$SmwFeedBackMessageOrBuilder extends MessageOrBuilder {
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
    FeedbackProto$FPS getFps(int i);

    int getFpsCount();

    List getFpsList();

    FeedbackProto$FPSOrBuilder getFpsOrBuilder(int i);

    List getFpsOrBuilderList();

    boolean getGpsEnabled();

    String getGpu();

    ByteString getGpuBytes();

    FeedbackProto$RTT getHeartbeatInterval(int i);

    int getHeartbeatIntervalCount();

    List getHeartbeatIntervalList();

    FeedbackProto$RTTOrBuilder getHeartbeatIntervalOrBuilder(int i);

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
