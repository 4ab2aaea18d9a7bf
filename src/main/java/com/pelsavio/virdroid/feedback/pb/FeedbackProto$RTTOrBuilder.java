package com.pelsavio.virdroid.feedback.pb;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read accessors of RTT; both getters return 0 when the field is absent.
 */
public interface FeedbackProto$RTTOrBuilder extends MessageOrBuilder {
    int getAverage();

    int getMax();

    boolean hasAverage();

    boolean hasMax();
}
