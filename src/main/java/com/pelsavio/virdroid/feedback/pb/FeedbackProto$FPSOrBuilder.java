package com.pelsavio.virdroid.feedback.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read accessors of FPS. hasAppName reports presence, since getAppName returns "" when the field
 * is absent.
 */
public interface FeedbackProto$FPSOrBuilder extends MessageOrBuilder {
    String getAppName();

    ByteString getAppNameBytes();

    float getValue(int i);

    int getValueCount();

    List getValueList();

    boolean hasAppName();
}
